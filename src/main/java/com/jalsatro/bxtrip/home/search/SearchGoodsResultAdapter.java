/*
 * Shows goods search results as cards, each with an image, title, price and destination; tapping a
 * card opens its detail web page in WebViewActivity. getItemViewType gives position 0 its own view
 * type, and inflateViewHolder uses that type to make the first card's picture 16:9, while
 * SearchGoodsResultUI gives the same position the full grid width. The list and context come from
 * InitAdapterProtocol, and every element is cast to SearchGoodsResultBean.goods when bound.
 */
package com.jalsatro.bxtrip.home.search;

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
import com.jalsatro.bxtrip.bean.SearchGoodsResultBean;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchGoodsResultAdapter extends InitAdapterProtocol {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        bindGoods(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = inflateViewHolder(parent, viewType);
        return holder;
    }

    public SearchGoodsResultAdapter(List list, Context context) {
        super(list, context);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = View.inflate(parent.getContext(), R.layout.item_search_goods_result, null);
        // Only position 0 gets view type 1 (see getItemViewType), so only the first card is
        // widened to 16:9. Cards of type 2 keep the ratio set in the item layout.
        if(viewType == 1){
            //首项图片改为16:9
            CardView pictureCard = view.findViewById(R.id.cv_item_picture);
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams)pictureCard.getLayoutParams();
            params.dimensionRatio = "16:9";
            pictureCard.setLayoutParams(params);
        }
        return new ViewHolder(view);
    }

    public void bindGoods(ViewHolder holder, int position){
        // The list must hold SearchGoodsResultBean.goods objects, or this cast throws. A null
        // element is skipped and leaves the recycled view's old content showing.
        SearchGoodsResultBean.goods goods = (SearchGoodsResultBean.goods)getmListData().get(position);
        if(goods == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.pic_mine_notloggedin);

        // With no URL, the Glide request is cleared so a recycled holder does not keep the image
        // of the item it showed before.
        if(!TextUtils.isEmpty(goods.getImgUrls())){
            Glide.with(getmContext()).load(goods.getImgUrls()).apply(options).into(holder.avatarImage);
        } else {
            Glide.with(getmContext()).clear(holder.avatarImage);
        }

        //-----加文本 标题
        holder.titleText.setText(goods.getGoodsName() == null ? "" : goods.getGoodsName());
        //-----加文本 价格
        Double doublePrice = new Double(goods.getAdultOfferPrice());
        int intPrice = doublePrice.intValue();
        if(doublePrice - intPrice < 0.001){
            holder.priceText.setText("\uffe5" + intPrice);
        }else{
            holder.priceText.setText("\uffe5" + goods.getAdultOfferPrice());
        }
        //-----加文本 位置
        holder.locationText.setText(goods.getDestination() == null ? "" : goods.getDestination());
        //-----点击方法
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods code is read when the card is tapped, not when it is bound; an empty
                // or null code makes the tap do nothing.
                String goodsCode = goods.getGoodsCode();
                if(!TextUtils.isEmpty(goodsCode)){
                    //启动网页
                    Intent intent = new Intent(getmContext(), WebViewActivity.class);
                    // The detail page URL is passed under the "link" extra, with the goods code
                    // appended as a query parameter.
                    intent.putExtra("link",
                            "https://back.tripapp.example:8443/h5web/mall/index.html#/productDetail?goodsCode="+goodsCode);
                    getmContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns 1 and every other position returns 2. inflateViewHolder depends on
        // this to style the first card.
        if(position == 0){
            return 1;
        }
        return 2;
    }

    /**
     * Caches the item's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //文字
        TextView titleText;
        TextView priceText;
        TextView locationText;

        //图片
        CardView pictureCard;
        ImageView avatarImage;

        //坐标图标
        ImageView locationIcon;

        //文字父布局
        ConstraintLayout bottomLayout;

        public ViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_item_intruction);
            priceText = (TextView) view.findViewById(R.id.tv_item_price);
            locationText = (TextView) view.findViewById(R.id.tv_item_location);
            pictureCard = (CardView) view.findViewById(R.id.cv_item_picture);
            avatarImage = (ImageView) view.findViewById(R.id.iv_item_avatar);
            locationIcon = (ImageView) view.findViewById(R.id.iv_item_location);
            bottomLayout = (ConstraintLayout) view.findViewById(R.id.cl_bottom);
        }
    }
}
