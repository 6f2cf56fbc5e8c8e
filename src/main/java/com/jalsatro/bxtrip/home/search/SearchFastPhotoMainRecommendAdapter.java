/*
 * Shows recommended goods for a snapshot as cards. Each card is half the screen width after a
 * fixed 40 dp gap is removed. bindHolder reads a ShootDetail.CurrentRecommendGoods from the base
 * adapter's list, loads its cover image with Glide, and fills in the name, price and destination.
 * Tapping a card opens WebViewActivity on a product page built from the item's goods code.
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
import com.jalsatro.bxtrip.bean.ShootDetail;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchFastPhotoMainRecommendAdapter extends InitAdapterProtocol {

    public SearchFastPhotoMainRecommendAdapter(List startList, Context context) {
        super(startList, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchFastPhotoMainRecommendAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_recycler_mall_tab_item, null);

        ConstraintLayout mainLayout = (ConstraintLayout) view.findViewById(R.id.cl_main);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainLayout.getLayoutParams();

        // Width is computed as (screen width − 40 dp) / 2 with integer division. For example, a
        // 1080 px screen at density 3 gives 40 dp = 120 px, so (1080 − 120) / 2 = 480 px per card.
        int itemSpaceDefault = DensityUtils.dp2px(getmContext(), 40.0F);
        int width = DensityUtils.getScreenWidth(getmContext());

        layoutParams.width = (width - itemSpaceDefault) / 2;
        // The row is inflated without a parent and has no layout params of its own. The params
        // object read from cl_main carries the computed width onto the row's root view.
        view.setLayoutParams(layoutParams);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(ViewHolder holder, int position) {

        // The cast requires every entry to be a CurrentRecommendGoods. A null entry is skipped
        // without binding.
        final ShootDetail.CurrentRecommendGoods bean = (ShootDetail.CurrentRecommendGoods) getmListData().get(position);
        if (bean == null) {
            return;
        }

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.pic_mine_notloggedin);
        if (!TextUtils.isEmpty(bean.getImgUrls())) {
            Glide.with(getmContext()).load(bean.getImgUrls())
                    .apply(options)
                    .into(holder.avatarImage);
        } else {
            Glide.with(getmContext()).clear(holder.avatarImage);
        }

        //商品详情
        holder.intructionText.setText(bean.getGoodsName() == null ? "" : bean.getGoodsName());

        // A fractional part under 0.001 is dropped, so 199.0 shows "￥199" and 199.5 shows
        // "￥199.5".
        Double d = new Double(bean.getAdultOfferPrice());
        int a = d.intValue();
        if ((d - a) < 0.001) {
            holder.priceText.setText("￥" + a);
        } else {
            holder.priceText.setText("￥" + bean.getAdultOfferPrice());
        }
        holder.locationText.setText(bean.getDestination() == null ? "" : bean.getDestination());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String goodsCode = bean.getGoodsCode();
                // Without a goods code the tap does nothing. With one, the code is appended as the
                // goodsCode query value after the URL fragment and passed under the "link" extra.
                if (!TextUtils.isEmpty(goodsCode)) {
                    String url = "https://shop.example:8443/h5web/mall/index.html#/productDetail?goodsCode=";
                    Intent intent = new Intent(getmContext(), WebViewActivity.class);
                    intent.putExtra("link", url + goodsCode);
                    getmContext().startActivity(intent);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout bottomContainer;
        CardView pictureCard;
        ImageView avatarImage;
        TextView intructionText;
        TextView priceText;
        ImageView locationIcon;
        TextView locationText;

        public ViewHolder(View itemView) {
            super(itemView);
            intructionText = (TextView) itemView.findViewById(R.id.tv_item_intruction);
            priceText = (TextView) itemView.findViewById(R.id.tv_item_price);
            locationText = (TextView) itemView.findViewById(R.id.tv_item_location);
            pictureCard = itemView.findViewById(R.id.cv_item_picture);
            avatarImage = itemView.findViewById(R.id.iv_item_avatar);
            locationIcon = itemView.findViewById(R.id.iv_item_location);
            bottomContainer = itemView.findViewById(R.id.cl_bottom);
        }
    }
}
