/*
 * Lists destination recommendations as image tiles with the destination name, and opens a mall
 * search for that destination in WebViewActivity on tap. RecyclerView's create and bind callbacks
 * hand off to createItemViewHolder and bindItemView. These read the list and Context kept by
 * InitAdapterProtocol. Each entry must be a TravelGoodsDestinationRecommendGoods.Outer.
 */
package com.jalsatro.bxtrip.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.TravelGoodsDestinationRecommendGoods;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @Description 热点地址adapter
 */
public class MallHotAdapter extends InitAdapterProtocol {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 商品图片
         */
        ImageView goodsImage;

        /**
         * 目的地文字
         */
        TextView centerText;

        /**
         * Looks up the image and text views once per inflated tile for reuse on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.iv_goods);
            centerText = itemView.findViewById(R.id.tv_item_center);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always returns this class's ViewHolder.
        bindItemView((ViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public MallHotAdapter(List listData, Context mContext) {
        super(listData, mContext);
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // Every tile inflates item_recycler_mall_goods, whatever the view type i.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_recycler_mall_goods, null);
        return new ViewHolder(view);
    }

    public void bindItemView(ViewHolder viewHolder, int i) {
        // A null entry returns early, leaving a recycled holder's previous image, text and click
        // listener in place.
        final TravelGoodsDestinationRecommendGoods.Outer goods = (TravelGoodsDestinationRecommendGoods.Outer)getmListData().get(i);
        if (goods == null) {
            return;
        }

        //设置商品图片
        if (!TextUtils.isEmpty(goods.getImgUrls())) {
            // No placeholder is applied, so no drawable is shown while the image loads.
            Glide.with(getmContext()).load(goods.getImgUrls()).into(viewHolder.goodsImage);
        } else {
            // A null URL cancels any earlier load on this view and clears the image.
            Glide.with(getmContext()).load((String) null).into(viewHolder.goodsImage);
        }

        //设置地点
        viewHolder.centerText.setText(goods.getDestination() == null ? "" : goods.getDestination());

        // The listener is reset on each bind, so the captured goods matches this position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = goods.getDestination();
                // The destination shown in centerText becomes the destination query of the search
                // link. An empty destination makes the tile do nothing.
                if (!TextUtils.isEmpty(time)) {
                    Intent intent = new Intent(getmContext(), WebViewActivity.class);
                    intent.putExtra("link",
                            "https://shop.example:8443/h5web/mall/index.html#/search_all_Index?destination="
                                    +time);
                    getmContext().startActivity(intent);
                }
            }
        });
    }
}
