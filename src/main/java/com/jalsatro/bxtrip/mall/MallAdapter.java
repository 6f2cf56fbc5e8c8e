/*
 * Shows recommended travel goods as cards in a RecyclerView and opens a goods detail page in
 * WebViewActivity when a card is tapped. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createItemViewHolder and bindItemView. The list and Context
 * are passed to the InitAdapterProtocol constructor and read back through getmListData and
 * getmContext. Each list entry must be a TravelGoodsRecommendGoods.CurrentRecommendGoods, or the
 * cast in bindItemView fails.
 */
package com.jalsatro.bxtrip.mall;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.TravelGoodsRecommendGoods;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * @Description 首页适配器
 */

public class MallAdapter extends InitAdapterProtocol {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 标题文字控件
         */
        TextView instructionText;

        /**
         * 价格文字
         */
        TextView priceText;

        /**
         * 地址文字
         */
        TextView locationText;

        /**
         * 图片卡片
         */
        CardView pictureCard;

        /**
         * 商品图片
         */
        ImageView avatarImage;

        /**
         * 位置标志
         */
        ImageView locationIcon;

        /**
         * 底部布局
         */
        ConstraintLayout bottomLayout;
        
        /**
         * Looks up each child view once per inflated row, so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            instructionText = itemView.findViewById(R.id.tv_item_intruction);
            priceText = itemView.findViewById(R.id.tv_item_price);
            locationText = itemView.findViewById(R.id.tv_item_location);
            pictureCard = itemView.findViewById(R.id.cv_item_picture);
            avatarImage = itemView.findViewById(R.id.iv_item_avatar);
            locationIcon = itemView.findViewById(R.id.iv_item_location);
            bottomLayout = itemView.findViewById(R.id.cl_bottom);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always returns this class's ViewHolder.
        bindItemView((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type i is passed on but not used, so every row gets the same layout.
        return createItemViewHolder(viewGroup, i);
    }

    public MallAdapter(List listData, Context mContext) {
        super(listData, mContext);
    }

    /**
     * 创建ViewHolder
     */
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with no parent, so its root receives no layout params from the
        // RecyclerView here.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_recycler_mall_tab_item, null);
        //主布局的宽度设为屏幕宽度减去40dp
        ConstraintLayout constraintLayout = view.findViewById(R.id.cl_main);
        ConstraintLayout.LayoutParams temp = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
        // The params object is changed in place before the view is first laid out, so the new
        // width takes effect without calling setLayoutParams.
        temp.width = DensityUtils.getScreenWidth(getmContext()) - DensityUtils.dp2px(getmContext(), 40.0F);
        return new ViewHolder(view);
    }

    /**
     * 设置数据
     */
    public void bindItemView(ViewHolder viewHolder, int i) {
        // A null entry returns early and leaves whatever a recycled holder showed before,
        // including its old click listener.
        final TravelGoodsRecommendGoods.CurrentRecommendGoods goods = (TravelGoodsRecommendGoods.CurrentRecommendGoods)getmListData().get(i);
        if (goods == null) {
            return;
        }

        //设置商品图片
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.pic_mine_notloggedin);
        // The placeholder shows while the image loads. With no URL the view is cleared, so a
        // recycled row does not keep the previous goods' picture.
        if (!TextUtils.isEmpty(goods.getImgUrls())) {
            Glide.with(getmContext()).load(goods.getImgUrls()).apply(options).into(viewHolder.avatarImage);
        } else {
            Glide.with(getmContext()).clear(viewHolder.avatarImage);
        }

        //设置标题
        viewHolder.instructionText.setText(goods.getGoodsName() == null ? "" : goods.getGoodsName());

        //设置价格
        Double price = new Double(goods.getAdultOfferPrice());
        int priceInt = price.intValue();
        // Example: 128.0 gives a difference of 0 and shows ￥128. 128.5 gives 0.5 and shows the raw
        // value ￥128.5. 99.0005 gives 0.0005, below the threshold, and shows ￥99.
        if (price - priceInt < 0.001) {//判断是否为整数
            viewHolder.priceText.setText("￥" + priceInt);
        } else {
            viewHolder.priceText.setText("￥" + goods.getAdultOfferPrice());
        }

        //设置地点
        viewHolder.locationText.setText(goods.getDestination() == null ? "" : goods.getDestination());



        // A new listener is set on every bind, so a tap uses the goods captured for this position
        // and not one from an earlier use of the recycled view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = goods.getGoodsCode();
                // Goods without a code do nothing when tapped. Otherwise the code is appended as
                // the goodsCode query of the link extra.
                if (!TextUtils.isEmpty(time)) {
                    Intent intent = new Intent(getmContext(), WebViewActivity.class);
                    intent.putExtra("link", "https://shop.example:8443/h5web/mall/index.html#/productDetail?goodsCode="+time);
                    getmContext().startActivity(intent);
                }
            }
        });

    }

}
