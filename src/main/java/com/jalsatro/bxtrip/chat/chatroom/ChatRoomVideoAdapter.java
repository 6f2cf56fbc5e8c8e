/*
 * Lists a chat room's videos as rows of cover image, nickname and description, and tracks which
 * row is playing. Each row's map supplies "cover", "url", "nickname" and "description", and a
 * missing key shows as an empty string. Tapping a row records its position, asks the hosting
 * ChatRoomActivity to play its url and redraws every row so the playing marker moves. nextVideoUrl
 * advances the same index for automatic playback. A long press reaches the registered listener
 * only when the logged-in user name equals the host id.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.transform.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

class ChatRoomVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Map<String, Object>> videos;
    /**
     * Index into videos of the highlighted row. It starts at the first item and is shared by taps,
     * setPlayingIndex and nextVideoUrl.
     */
    private int playingIndex = 0;
    private final RequestOptions requestOptions;
    private final String userName;
    private String hostId;

    interface OnItemLongClickListener {
        void onLongClick(View view, int position);
    }
    private OnItemLongClickListener longClickListener;

    ChatRoomVideoAdapter(Context context, @Nullable List<Map<String, Object>> videos,String hostId) {
        this.context = context;
        this.videos = videos;
        RoundedCornerTransform transform = new RoundedCornerTransform(8);
        int width = DensityUtils.dp2px(BxApplication.getInstance(),115);
        int height = DensityUtils.dp2px(BxApplication.getInstance(),70);
        this.requestOptions = RequestOptions.bitmapTransform(transform).override(width,height);
        this.hostId=hostId;
        // The user name is read once here, so a login change after construction does not change
        // which rows get a long-press handler.
        userName = AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName();
    }

    private boolean onItemLongClick(int pos, View v) {
        if (longClickListener != null) longClickListener.onLongClick(v, pos);
        // Returns true so the long press is consumed and no ordinary click follows it.
        return true;
    }

    private void selectVideo(int pos, String videoUrl, View v) {
        this.playingIndex = pos;
        ((ChatRoomActivity) context).playVideo(videoUrl);
        // A full refresh is needed because both the old and the new playing row change their
        // marker and text colour.
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_chatroom_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    List<Map<String, Object>> getVideos() {
        return videos;
    }

    /**
     * Only stores the index; rows keep their old highlight until the caller triggers a refresh.
     */
    void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public void bindVideo (VideoViewHolder holder, int position) {
        Map<String, Object> video = videos.get(position);
        String cover = (video.get("cover") == null) ? "" : video.get("cover").toString();
        String url = (video.get("url") == null) ? "" : video.get("url").toString();
        String appName = (video.get("nickname") == null) ? "" : video.get("nickname").toString();
        String describe = (video.get("description") == null) ? "" : video.get("description").toString();

        if(userName.equals(hostId)){
            // Rows are recycled, but userName and hostId never change, so either every row gets
            // this handler or none does.
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(position, view));
        }
        // The lambda captures this bind's position and url, so after a data change a row needs a
        // rebind before its tap sees the new item.
        holder.itemView.setOnClickListener(view -> selectVideo(position, url, view));

        if (position == playingIndex)   {
            holder.playingView.setVisibility(View.VISIBLE);
            holder.describeView.setTextColor(ContextCompat.getColor(BxApplication.getInstance(), R.color.chatroom_video_list_describe_playing));
        }
        else {
            holder.playingView.setVisibility(View.GONE);
            holder.describeView.setTextColor(ContextCompat.getColor(BxApplication.getInstance(), R.color.chatroom_video_list_describe_default));
        }

        holder.noteView.setText(appName);
        holder.describeView.setText(describe);
        // 加载封面
        Glide.with(context)
                .load(cover)
                .apply(requestOptions)
                .into(holder.coverView);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    void setVideos(List<Map<String, Object>> videos) {
        // Swaps the list without notifying; the caller must refresh the view and keep playingIndex
        // in range.
        this.videos = videos;
    }


    int getPlayingIndex() {
        return playingIndex;
    }

    String nextVideoUrl () {
        // Wraps to the first video after the last: with three videos, index 2 becomes 0 and index
        // 0 becomes 1. On an empty list the index becomes 0 and get throws
        // IndexOutOfBoundsException, so the list must not be empty.
        playingIndex = playingIndex >= videos.size() - 1 ? 0 : playingIndex + 1;
        Map<String, Object> video = videos.get(playingIndex);
        String url = (video.get("url") == null) ? "" : video.get("url").toString();
        return url;
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor allows, shows as zero rows.
        return videos == null ? 0 : videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        ImageView playingView;
        TextView describeView;
        TextView noteView;
        View itemView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.coverView = (ImageView) itemView.findViewById(R.id.iv_video_cover);
            this.playingView = (ImageView) itemView.findViewById(R.id.iv_video_playing);
            this.describeView = (TextView) itemView.findViewById(R.id.tv_video_describe);
            this.noteView = (TextView) itemView.findViewById(R.id.tv_video_note);
            this.itemView = itemView;
        }
    }
}
