/*
 * Shows TCVideoInfo entries in a two-column waterfall list. It uses the same card layout as the
 * snapshot list and alternates 1:1 and 3:4 cover ratios by position. Callers append through
 * addVideos, which grows the video list and a list of maps together. bindItem fills one card from
 * a video's nickname, avatar, cover, name and like data. Glide loads images with fixed placeholder
 * and error pictures, and each card click is forwarded with its position to the registered
 * VideoItemClickListener.
 */
package com.jalsatro.bxtrip.base;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoListWaterfallAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TCVideoInfo> videos;
    private List<Map<String, Object>> itemMaps;

    private final RequestOptions headOptions;
    private final RequestOptions coverOptions;

    VideoItemClickListener itemClickListener;

    public VideoListWaterfallAdapter(Context context) {
        this.context = context;
        videos = new ArrayList<>();
        itemMaps = new ArrayList<>();
        headOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_mine_notloggedin)
                .error(R.mipmap.pic_mine_notloggedin);
        coverOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_video_01)
                .error(R.mipmap.pic_video_01);
    }

    public List<TCVideoInfo> getVideos() {
        return videos;
    }

    /**
     * Returns the live list of maps that was appended alongside the videos; counting and binding
     * in this class do not read it.
     */
    public List<Map<String, Object>> getItemMaps() {
        return itemMaps;
    }

    /**
     * Both lists are appended in the same call, so their indexes stay aligned when callers pass
     * lists of equal length. No RecyclerView notification is sent here.
     */
    public void addVideos(List<TCVideoInfo> videos, List<Map<String, Object>> itemMaps) {
        this.videos.addAll(videos);
        this.itemMaps.addAll(itemMaps);
    }

    public void clearVideos() {
        this.videos.clear();
        this.itemMaps.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 6 gives type 1 and a square cover, and position 7 gives type 2 and
        // a 3:4 cover.
        if (position % 2 == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_waterfall_video_list, null);
        CardView cardView = view.findViewById(R.id.cv_card_cover);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        if (viewType == 1) {
            lp.dimensionRatio = "1:1";
        } else {
            lp.dimensionRatio = "3:4";
        }

        return new VideoViewHolder(view);
    }

    public void bindItem(VideoViewHolder holder, final int position) {
        TCVideoInfo info = this.videos.get(position);

        holder.nicknameText.setText(info.getNickname());
        Glide.with(context).load(info.getHeadImg()).apply(headOptions).into(holder.headImage);
        Glide.with(context).load(info.getCover()).apply(coverOptions).into(holder.coverImage);
        // A null or empty name falls back to the shared no-description string resource.
        if(TextUtils.isEmpty(info.getName())) {
            holder.titleText.setText(BxApplication.getInstance().getString(R.string.txt_no_des));
        } else {
            holder.titleText.setText(info.getName());
        }

        // The like count is cast to int and passed to AppUtils.formatCount, and the returned
        // string is shown unchanged.
        String likeCount = AppUtils.formatCount((int) info.getLikeCount());
        holder.likeCountText.setText("" + likeCount);
        if (info.isLike()) {
            holder.likeIcon.setImageResource(R.drawable.icon_thumbup_39_pressed);
        } else {
            holder.likeIcon.setImageResource(R.drawable.icon_thumbup_39_nor);
        }

        // Once a listener is set, every click is forwarded with the position captured at bind
        // time, with no state or id check.
        holder.rootView.setOnClickListener((view) ->{
            handleItemClick(position, view);
        });
    }

    private void handleItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    public void setItemClickListener(VideoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface VideoItemClickListener {
        void onItemClick(int position);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        View rootView;
        TextView titleText;

        ImageView headImage;
        TextView nicknameText;

        ImageView likeIcon;
        TextView likeCountText;


        public VideoViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            coverImage = itemView.findViewById(R.id.iv_card_cover);
            titleText = itemView.findViewById(R.id.tv_card_title);

            headImage = itemView.findViewById(R.id.iv_card_head);
            nicknameText = itemView.findViewById(R.id.tv_nickname);

            likeIcon = itemView.findViewById(R.id.iv_like_state);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only VideoViewHolder instances.
        this.bindItem((VideoViewHolder) holder, position);
    }
}
