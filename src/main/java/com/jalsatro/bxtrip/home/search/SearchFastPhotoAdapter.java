/*
 * Fills a two-column grid of snapshot cards from the SearchFastPhotoBean items held in the base
 * adapter's list. getItemViewType alternates the view type by position parity, and createHolder
 * turns that type into the card's aspect ratio, so neighbouring cards differ in height. bindHolder
 * loads the main image and a circle-cropped avatar with Glide, sets the description, nickname,
 * like count and liked icon, and on tap opens SearchFastPhotoMainActivity for the item's shootId.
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
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.SearchFastPhotoBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchFastPhotoAdapter extends InitAdapterProtocol {
    /**
     * A single circle-crop options object is shared by every avatar load, so it is not rebuilt on
     * each bind.
     */
    private final RequestOptions requestOptions = new RequestOptions().circleCrop();

    public SearchFastPhotoAdapter(List startList, Context context) {
        super(startList, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_fast_photo, null);
        CardView cardView = (CardView) view.findViewById(R.id.cv_main);

        // The cast requires cv_main to sit inside a ConstraintLayout in item_fast_photo.
        // dimensionRatio is the ConstraintLayout "width:height" string.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();

        // Position 0 gives type 2, which makes the card "1:1". Position 1 gives type 1, which
        // makes it "3:4". getItemViewType returns only these two types.
        if (viewType == 1) {
            lp.dimensionRatio = "3:4";
        } else if (viewType == 2) {
            lp.dimensionRatio = "1:1";
        }
        cardView.setLayoutParams(lp);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(ViewHolder holder, int position) {


        // The cast requires every list entry to be a SearchFastPhotoBean. A null entry returns
        // before anything is bound.
        final  SearchFastPhotoBean bean = (SearchFastPhotoBean) getmListData().get(position);
        if (bean == null){
            return;
        }
        BxApplication.log(" video=" + bean.toString());
        // While a Glide request is in flight, the placeholder is shown in the target view.
        RequestOptions placeholderOptions = new RequestOptions().placeholder(R.mipmap.pic_mine_notloggedin);
        // An empty image URL skips loading and clears the recycled view's previous image.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            Glide.with(getmContext()).load(bean.getImgUrl())
                    .apply(placeholderOptions)
                    .into(holder.mainImage);
        } else {
            Glide.with(getmContext()).clear(holder.mainImage);
        }
        // Both option sets are applied to the avatar, so it is circle-cropped and still gets the
        // placeholder. An empty head URL clears the view in the same way as the main image.
        if (!TextUtils.isEmpty(bean.getHeadUrl())) {
            Glide.with(getmContext()).load(bean.getHeadUrl())
                    .apply(requestOptions)
                    .apply(placeholderOptions)
                    .into(holder.faceImage);
        } else {
            Glide.with(getmContext()).clear(holder.faceImage);
        }

        BxApplication.log("illkljlkj="+bean.getLiekSum());
        holder.describeText.setText(bean.getDescription() == null ? "" : bean.getDescription());
        holder.nicknameText.setText(bean.getNickeName() == null ? "" : bean.getNickeName());
        // Concatenating with "" turns the int count into text. Passing the int directly to setText
        // would make it be read as a string resource id.
        holder.likeCountText.setText(""+bean.getLiekSum());

        // Both branches set an icon, so a recycled holder never keeps the previous item's liked
        // state.
        if (bean.isLike()){
            holder.likeIcon.setImageResource(R.drawable.icon_thumbup_39_pressed);
        }else {
            holder.likeIcon.setImageResource(R.drawable.icon_thumbup_39_nor);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getmContext(), SearchFastPhotoMainActivity.class);
                // The intent is built on every tap, but it is started only when shootId is
                // non-empty. Otherwise the tap does nothing.
                intent.putExtra("shootId", bean.getShootId());

                if (!TextUtils.isEmpty(bean.getShootId())){
                    getmContext().startActivity(intent);

                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions (0, 2, 4 …) return 2 and get square cards. Odd positions return 1 and get
        // 3:4 cards.
        if (position % 2 == 0) {
            return 2;
        }
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView faceImage;
        ImageView likeIcon;
        TextView describeText;
        TextView nicknameText;
        TextView likeCountText;

        public ViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.iv_main);
            faceImage = itemView.findViewById(R.id.iv_face);
            likeIcon = itemView.findViewById(R.id.iv_like);
            describeText = itemView.findViewById(R.id.tv_describe);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
        }
    }
}
