/*
 * Fills the "maybe interesting" user list. Each row shows a round avatar, nickname, signature,
 * badge and brand markers, up to three work covers and a follow button. Row taps and follow taps
 * are forwarded with their position and item to an optional MaybeInterestingClickListener. The
 * list is replaced through setItems, or changed through getItems, without any notify call, so
 * callers must notify the adapter themselves. Glide request options are built once and shared by
 * every row.
 */
package com.jalsatro.bxtrip.home.searchhome;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.InterestUserBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MaybeInterestingAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts as an empty list, so getItemCount is 0 before setItems. setItems must not be passed
     * null, or getItemCount will throw.
     */
    private List<InterestUserBean.DataBean>  items;
    private MaybeInterestingClickListener clickListener;
    private final RequestOptions headOptions;
    private final RequestOptions workOptions;

    public MaybeInterestingAdapter(Context context) {
        this.context  = context;
        items = new ArrayList<>();

        RequestOptions baseOptions = new RequestOptions();
        // Only the avatar is cropped to a circle. Avatars and covers share the same placeholder
        // and error image.
        headOptions = baseOptions.circleCrop().placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin);
        workOptions = new RequestOptions().placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin);
    }

    @Override
    public  MaybeInterestingViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast always holds, because onCreateViewHolder only creates this holder type.
        MaybeInterestingViewHolder itemViewHolder = (MaybeInterestingViewHolder) viewHolder;
        bindItem(itemViewHolder, position);
    }

    public List<InterestUserBean.DataBean> getItems() {
        return items;
    }

    public void setItems(List<InterestUserBean.DataBean> items) {
        this.items = items;
    }

    public MaybeInterestingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_recycler_maybe_interesting, parent, false);
        MaybeInterestingViewHolder viewHolder = new MaybeInterestingViewHolder(view);
        return viewHolder;
    }

    public void bindItem(MaybeInterestingViewHolder holder, final int position) {
        // Declared final so the click lambdas below can capture it.
        final InterestUserBean.DataBean itemData = items.get(position);

        // The avatar fades in over 100 ms, while the covers use 300 ms.
        Glide.with(context).load(itemData.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .apply(headOptions)
                .into(holder.headIcon);
        holder.nicknameText.setText(itemData.getNickName());
        holder.signatureText.setText(itemData.getSignature());

        if (itemData.isBigV()) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so rows with and without the badge have the same
            // layout.
            holder.vipIcon.setVisibility(View.INVISIBLE);
        }
        if (itemData.isBrand()) {
            holder.brandLabel.setVisibility(View.VISIBLE);
        } else {
            holder.brandLabel.setVisibility(View.INVISIBLE);
        }

        // getWorks() must not be null. At most the first three works are shown. A cover with no
        // matching work is cleared, with no new load.
        List<String> works = itemData.getWorks();
        if (works.size() > 0) {
            String work1 = works.get(0);
            Glide.with(context).load(work1)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .apply(workOptions)
                    .into(holder.videoCover1);
        } else {
            // Clearing a recycled holder's cover stops it from showing the previous user's image
            // or a load still in progress.
            Glide.with(context).clear(holder.videoCover1);
        }
        if (works.size() > 1) {
            String work2 = works.get(1);
            Glide.with(context).load(work2)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .apply(workOptions)
                    .into(holder.videoCover2);
        } else {
            Glide.with(context).clear(holder.videoCover2);
        }
        if (works.size() > 2) {
            String work3 = works.get(2);
            Glide.with(context).load(work3)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .apply(workOptions)
                    .into(holder.videoCover3);
        } else {
            Glide.with(context).clear(holder.videoCover3);
        }

        if (itemData.isFollow()) {
            holder.followButton.setImageResource(R.drawable.btn_following);
        } else {
            holder.followButton.setImageResource(R.drawable.btn_follow);
        }

        // New listeners replace the old ones on each bind. The position is the one captured at
        // bind time, so it is only current if the row is rebound after the list changes.
        holder.followButton.setOnClickListener(view -> onFollowClick(position, itemData, view));

        holder.rootView.setOnClickListener(view -> onItemClick(position, itemData, view));
    }

    private void onFollowClick(int position, InterestUserBean.DataBean itemData, View view) {
        // Taps are ignored until a listener is set.
        if (clickListener != null) {
            clickListener.onFollowClick(position, itemData);
        }
    }

    private void onItemClick(int position, InterestUserBean.DataBean itemData, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position, itemData);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(MaybeInterestingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter. Views are looked up once
     * per holder and reused on every bind.
     */
    class MaybeInterestingViewHolder extends RecyclerView.ViewHolder {

        View  rootView;
        ImageView headIcon;
        ImageView vipIcon;
        TextView nicknameText;
        TextView signatureText;
        ImageView videoCover1;
        ImageView videoCover2;
        ImageView videoCover3;
        ImageView followButton;
        TextView brandLabel;

        public MaybeInterestingViewHolder(View view) {
            super(view);
            this.rootView = view;
            brandLabel = (TextView) view.findViewById(R.id.tv_brand);
            headIcon = (ImageView) view.findViewById(R.id.iv_head_icon);
            vipIcon = (ImageView) view.findViewById(R.id.iv_vip);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            signatureText = (TextView) view.findViewById(R.id.tv_mark);
            followButton = (ImageView) view.findViewById(R.id.iv_follow_user);
            videoCover1 = (ImageView) view.findViewById(R.id.iv_video_cover1);
            videoCover2 = (ImageView) view.findViewById(R.id.iv_video_cover2);
            videoCover3 = (ImageView) view.findViewById(R.id.iv_video_cover3);
        }
    }

    interface MaybeInterestingClickListener {
        void onItemClick(int position, InterestUserBean.DataBean itemData);

        void onFollowClick(int position, InterestUserBean.DataBean itemData);
    }
}
