/*
 * Binds hot-search RecommendTalkBean entries from the untyped list of InitAdapterProtocol to rows
 * showing the name, the content sum, and activity labels when isActivity is "1". Tapping a row
 * sends the entry's id and name back with TALK_SELECTED and finishes the activity, but only when
 * the context is a SnapshotPublishTalkActivity. onCreateViewHolder and onBindViewHolder just
 * delegate to createHolder and bindHolder.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.RecommendTalkBean;

import java.util.List;

public class SnapshotPublishTalkHotSearchAdapter extends InitAdapterProtocol{

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder makes every holder.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SnapshotPublishTalkHotSearchAdapter(List listdata, Context context) {
        super(listdata, context);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snapshot_publish_talk_hot_search,parent,false));
    }

    public void bindHolder(ViewHolder holder, final int position) {
        // Each element is cast; a null one returns early, leaving the row without a click
        // listener.
        final RecommendTalkBean model = (RecommendTalkBean)getmListData().get(position);
        if(model == null){
            return;
        }
        // Shown as is, without the "#" prefix that the tab hot-search rows add.
        holder.wordText.setText(model.getName());

        // The labels appear only for the exact string "1"; null, empty or any other value hides
        // both.
        if(!TextUtils.isEmpty(model.getIsActivity()) && model.getIsActivity().equals("1")){
            holder.activityingText.setVisibility(View.VISIBLE);
            holder.activityInfoText.setVisibility(View.VISIBLE);
            holder.activityInfoText.setText(model.getActivityName());
        }else{
            holder.activityingText.setVisibility(View.GONE);
            holder.activityInfoText.setVisibility(View.GONE);
        }

        // Unlike the search adapters, this adapter never hides the sum view, even when the sum is
        // empty.
        holder.sumText.setText(model.getContentSum());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other context the tap does nothing.
                if(getmContext() == null || !(getmContext() instanceof SnapshotPublishTalkActivity)){
                    return;
                }
                SnapshotPublishTalkActivity activity = (SnapshotPublishTalkActivity)getmContext();
                if(activity == null){
                    return;
                }
                // Hand the chosen topic back to the caller
                Intent intent = new Intent();
                // The entry is read again from the list at tap time, using the bound position.
                intent.putExtra("id",((RecommendTalkBean)getmListData().get(position)).getId());
                intent.putExtra("name",((RecommendTalkBean)getmListData().get(position)).getName());
                ((SnapshotPublishTalkActivity)getmContext()).setResult(PublishResultCodes.TALK_SELECTED,intent);
                // Called after setResult so the result reaches the activity that started this one.
                activity.finish();
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView wordText;
        TextView activityingText;
        TextView sumText;
        TextView activityInfoText;

        public ViewHolder(View view) {
            super(view);
            // The talk search rows, which inflate item_recycler_guess_word_search, use these same
            // view ids.
            icon = view.findViewById(R.id.iv_talk_picture);
            wordText = view.findViewById(R.id.tv_guess_word);
            activityingText = view.findViewById(R.id.tv_activitying);
            sumText = view.findViewById(R.id.tv_talk_sum);
            activityInfoText = view.findViewById(R.id.tv_activity_info);
        }
    }
}
