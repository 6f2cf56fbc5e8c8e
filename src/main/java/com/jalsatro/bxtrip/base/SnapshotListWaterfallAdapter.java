/*
 * Shows snapshot entries in a two-column waterfall list. Callers fill it through addItems and
 * clearItems, and RecyclerView then asks for a view type, an inflated holder and a binding for
 * each position. getItemViewType alternates the card shape by position, inflateViewHolder sets the
 * cover's aspect ratio from that type, and bindItem copies one DataBean's fields into the holder's
 * views. Cover and avatar images load through Glide with fixed placeholder and error pictures. A
 * card click reaches the registered SnapshotItemClickListener only when the entry has a non-empty
 * shoot id and a shoot state of "2".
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.SnapshotCollectionListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnapshotListWaterfallAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SnapshotCollectionListBean.DataBean> items;
    private List<Map<String, Object>> itemMaps;

    private final RequestOptions headOptions;
    private final RequestOptions coverOptions;

    SnapshotItemClickListener itemClickListener;

    public SnapshotListWaterfallAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        itemMaps = new ArrayList<>();
        // Avatar requests show the not-logged-in picture while loading and when loading fails;
        // both option sets are built once and reused on every bind.
        headOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_mine_notloggedin)
                .error(R.mipmap.pic_mine_notloggedin);
        coverOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_video_01)
                .error(R.mipmap.pic_video_01);
    }

    /**
     * Returns the backing list itself, not a copy, so changes the caller makes to it change what
     * the adapter shows.
     */
    public List<SnapshotCollectionListBean.DataBean> getItems() {
        return items;
    }

    /**
     * Appends in order but does not notify RecyclerView, so the caller has to trigger a refresh
     * for the new rows to show.
     */
    public void addItems(List<SnapshotCollectionListBean.DataBean> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
        this.itemMaps.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 1 and odd positions give type 2. For example, positions 0, 2
        // and 4 become square cards and 1, 3 and 5 become 3:4 cards in inflateViewHolder.
        if (position % 2 == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public SnapshotViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The CardView's ConstraintLayout params are changed before the holder is built, so each
        // holder keeps the ratio of the type it was created for. RecyclerView reuses a holder only
        // for the same view type.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_waterfall_video_list, null);
        CardView cardView = view.findViewById(R.id.cv_card_cover);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        if (viewType == 1) {
            lp.dimensionRatio = "1:1";
        } else {
            lp.dimensionRatio = "3:4";
        }

        return new SnapshotViewHolder(view);
    }

    public void bindItem(SnapshotViewHolder holder, final int position) {
        SnapshotCollectionListBean.DataBean item = this.items.get(position);
        // Null strings from the bean become empty strings, so setText and the later equals and
        // isEmpty checks never receive null.
        String nickname = item.getNickeName() == null ? "" : item.getNickeName();
        String headUrl = item.getHeadUrl() == null? "" : item.getHeadUrl();
        String title = item.getDescription() == null? "" : item.getDescription();
        String uuid = item.getShootId() == null? "" : item.getShootId();
        String shootState = item.getShootState() == null? "" : item.getShootState();
        int likeCount = item.getLiekSum();

        List<String> imageUrls = item.getImgUrl();
        // Only the first image URL is used as the cover; a null or empty list skips the Glide
        // load.
        if(imageUrls != null && imageUrls.size() > 0) {
            String imageUrl = imageUrls.get(0);
            Glide.with(context).load(imageUrl).apply(coverOptions).into(holder.coverImage);
        }

        //视频状态和title都是在这里设置
        String state = item.getShootState() == null? "" : item.getShootState();
        // States "1" and "3" each show the mask with their own icon, text and colour resources.
        // Any other value, including the empty string that replaces a null state, hides the mask.
        if (state.equals("1")) {
            holder.videoStateMask.setVisibility(View.VISIBLE);
            holder.videoStateIcon.setImageResource(R.drawable.icon_mine_auditing_ing);
            holder.videoStateText.setText(R.string.txt_video_state_auditing);
            holder.videoStateText.setTextColor(BxApplication.getInstance().getResources().getColor(R.color.txt_video_state_auditing));
        } else if (state.equals("3")) {
            holder.videoStateMask.setVisibility(View.VISIBLE);
            holder.videoStateIcon.setImageResource(R.drawable.icon_mine_auditing_notpass);
            holder.videoStateText.setText(R.string.txt_video_state_notpass);
            holder.videoStateText.setTextColor(BxApplication.getInstance().getResources().getColor(R.color.txt_video_state_notpass));
        } else {
            holder.videoStateMask.setVisibility(View.GONE);
        }

        holder.nicknameText.setText(nickname);
        Glide.with(context).load(headUrl).apply(headOptions).into(holder.headImage);
        holder.titleText.setText(title);
        // Concatenating with an empty string turns the int into text, so setText takes a
        // CharSequence and does not treat the number as a resource id.
        holder.likeCountText.setText("" + likeCount);
        if (item.isLike()) {
            holder.likeIcon.setImageResource(R.drawable.icon_thumbup_39_pressed);
        } else {
            holder.likeIcon.setImageResource(R.drawable.icon_thumbup_39_nor);
        }

        // The lambda captures the uuid, state and position from this bind, so a click reports the
        // position the holder had when it was last bound.
        holder.rootView.setOnClickListener((view) ->{
            handleItemClick(uuid, shootState, position, view);
        });
    }

    private void handleItemClick(String uuid, String shootState, int position, View view) {
        // All three conditions must hold: a listener is set, the id is non-empty and the state
        // equals "2". Otherwise the click is dropped without notice.
        if (itemClickListener != null && !TextUtils.isEmpty(uuid) && shootState != null && shootState.equals("2")) {
            itemClickListener.onItemClick(position, uuid);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(SnapshotItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface SnapshotItemClickListener {
        void onItemClick(int position, String uuid);
    }

    /**
     * Looks up each view once per inflate, so bindItem only sets values. The type icon is set here
     * because it is the same for every item.
     */
    class SnapshotViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout noVideoLayout;
        TextView videoStateText; //视频当前状态
        RelativeLayout videoStateMask; //审核中、未通过时的遮罩
        ImageView videoStateIcon; //审核中、未通过时，状态图标

        ImageView coverImage;
        View rootView;
        TextView titleText;

        ImageView headImage;
        TextView nicknameText;

        ImageView likeIcon;
        TextView likeCountText;

        ImageView typeIcon;

        public SnapshotViewHolder(View itemView) {
            super(itemView);

            noVideoLayout = itemView.findViewById(R.id.ll_no_video);
            noVideoLayout = itemView.findViewById(R.id.ll_no_video);

            videoStateText = itemView.findViewById(R.id.tv_video_state);
            videoStateMask = itemView.findViewById(R.id.bg_mask_video_state);
            videoStateIcon = itemView.findViewById(R.id.iv_video_state);


            this.rootView = itemView;
            coverImage = itemView.findViewById(R.id.iv_card_cover);
            titleText = itemView.findViewById(R.id.tv_card_title);

            headImage = itemView.findViewById(R.id.iv_card_head);
            nicknameText = itemView.findViewById(R.id.tv_nickname);

            likeIcon = itemView.findViewById(R.id.iv_like_state);
            likeCountText = itemView.findViewById(R.id.tv_like_count);

            typeIcon = itemView.findViewById(R.id.iv_type);
            typeIcon.setImageResource(R.drawable.icon_watefall_voice);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only SnapshotViewHolder instances.
        this.bindItem((SnapshotViewHolder) holder, position);
    }
}
