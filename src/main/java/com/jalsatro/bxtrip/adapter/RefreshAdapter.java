/*
 * Maps a list of video entries to pages inflated from view_player_content, and each holder looks
 * up only the page's player view. The item count follows the list's size, and the inflater and
 * list are package-private fields read when views are created and counted.
 */
package com.jalsatro.bxtrip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

public class RefreshAdapter extends RecyclerView.Adapter<RefreshAdapter.ItemViewHolder> {

    public RefreshAdapter() {


    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final TCVideoInfo videoInfo = videos.get(position);

        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout's root parameters against
        // the RecyclerView without attaching the view; the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.view_player_content, parent,
                false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;


    }

    LayoutInflater inflater;
    List<TCVideoInfo> videos;
    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TXCloudVideoView playerView ;

        public ItemViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player_cloud_view);
        }
    }

}
