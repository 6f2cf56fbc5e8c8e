/*
 * Adapter for the two-column video grid. It holds the TCVideoInfo items shown, a parallel list of
 * raw response maps, and ten random cover heights reused in turn so the grid looks staggered.
 * addData and clearData change both lists together, keeping them the same length and order;
 * callers must notify the adapter themselves. Binding sets the cover height and the title from the
 * item's name, loads the round avatar and the cover with Glide, and sends taps to the listener
 * with the bound position.
 */
package com.jalsatro.bxtrip.home.focus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoListWaterfallAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TCVideoInfo> videoList;
    /**
     * Ten pixel heights fixed at construction; position p uses entry p % 10, so items 3 and 13
     * always share a height.
     */
    private List<Integer> itemHeights;
    private final RequestOptions headOptions;
    private final RequestOptions coverOptions;
    OnItemClickListener listener;
    /**
     * Raw response maps in the same order as videoList; getExtraData returns this list itself, so
     * edits by callers change the adapter's data.
     */
    private List<Map<String, Object>> extraDataMaps;
    /**
     * Taps are dropped while no listener is set.
     */
    private void dispatchItemClick(int index, View v) {
        if (listener != null) {
            listener.onItemClick(index);
        }
    }
    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout attributes are not applied against
        // the RecyclerView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_recycler_waterfall_video_list, null);
        VideoViewHolder holder = new VideoViewHolder(rootView);
        return holder;
    }
    public VideoListWaterfallAdapter(Context context) {
        this.context = context;
        videoList = new ArrayList<>();
        itemHeights = new ArrayList<>();
        extraDataMaps = new ArrayList<>();
        headOptions = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin);
        coverOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_video_01).error(R.mipmap.pic_video_01);
        // 随机生成10个Item的高度
        int length = 10;
        for (int i = 0; i < length; i++) {
            // Each height is 180 dp plus a random extra below 80 dp; at density 2 that is 360 px
            // plus 0 to 159 px.
            int height = new Random().nextInt(DensityUtils.dp2px(this.context, 80.0F)) + DensityUtils.dp2px(this.context, 180.0F);
            itemHeights.add(height);
        }
    }
    public List<TCVideoInfo> getVideoList() {
        return videoList;
    }

    public static interface OnItemClickListener {
        public void onItemClick(int index);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    private void bindHolder(VideoViewHolder holder/*根据holder去复用视图*/, int position) {
        ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is set on every bind because recycled holders move between positions with
        // different heights.
        params.height = itemHeights.get(position % 10);
        holder.coverImage.setLayoutParams(params);
        TCVideoInfo gotInfo = videoList.get(position);
        holder.titleText.setText(gotInfo.getName());
        Glide.with(context)
                .load(gotInfo.getHeadImg())
                .apply(headOptions)
                .into(holder.headImage);
        Glide.with(context)
                .load(gotInfo.getCover())
                .apply(coverOptions)
                .into(holder.coverImage);
        // The click listener is replaced on every bind, so a recycled cell reports the position it
        // was last bound to.
        holder.rootView.setOnClickListener(v -> dispatchItemClick(position, v));
    }
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Appends to both lists in one call so their indexes stay aligned; it sends no change
     * notification.
     */
    public void addData(List<TCVideoInfo> videoList,List<Map<String, Object>> extraDataMaps) {
        this.videoList.addAll(videoList);
        this.extraDataMaps.addAll(extraDataMaps);
    }
    public List<Map<String, Object>> getExtraData() {
        return this.extraDataMaps;
    }
    /**
     * Empties both lists together; the caller must notify the adapter.
     */
    public void clearData(){
        this.videoList.clear();
        this.extraDataMaps.clear();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoViewHolder) holder, position);
    }
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        CircleImageView headImage;
        View rootView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_card_cover);
            headImage = (CircleImageView) itemView.findViewById(R.id.iv_card_head);
            titleText = (TextView) itemView.findViewById(R.id.tv_card_title);
            rootView = itemView;
        }
    }
}
