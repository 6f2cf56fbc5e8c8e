/*
 * Shows tab search results from a list the caller supplies and can swap with setItems. Each row
 * gets an add icon for the ADD_ITEM_ID entry and a tag icon otherwise, the name, two activity
 * labels when isActivity is "1", and the content sum when present. A tap returns the entry's id
 * and name to the starting SnapshotPublishTabActivity with TAB_SELECTED and finishes it.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.RecommendTabBean;

import java.util.List;

public class SnapshotPublishTabSearchAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and, on tap, as the activity that takes the result, so taps work only
     * when it is a SnapshotPublishTabActivity.
     */
    private Context context;

    /**
     * Must not be null, since getItemCount and bindHolder read it directly.
     */
    private List<RecommendTabBean> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder makes every holder.
        bindHolder((GuessWordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(GuessWordViewHolder viewHolder, final int position) {
        final RecommendTabBean model = items.get(position);
        if(model == null){
            return;
        }
        // The entry with this id offers adding a new one
        if(model.getId() == TabSearchHelper.ADD_ITEM_ID){
            // Both branches set an image, so a recycled row never keeps the icon of the previous
            // entry.
            viewHolder.icon.setImageResource(R.drawable.icon_search_add);
        }else{
            viewHolder.icon.setImageResource(R.drawable.icon_tag_39);
        }
        viewHolder.wordText.setText(model.getName());
        // Only the exact string "1" shows the labels; null, empty, "0" or any other value hides
        // both.
        if(!TextUtils.isEmpty(model.getIsActivity()) && model.getIsActivity().equals("1")){
            viewHolder.activityingText.setVisibility(View.VISIBLE);
            viewHolder.activityInfoText.setVisibility(View.VISIBLE);
            viewHolder.activityInfoText.setText(model.getActivityName());
        }else{
            viewHolder.activityingText.setVisibility(View.GONE);
            viewHolder.activityInfoText.setVisibility(View.GONE);
        }

        // A null or empty sum hides the view; a sum of "12" shows "12".
        if(TextUtils.isEmpty(model.getContentSum())){
            viewHolder.sumText.setVisibility(View.GONE);
        }else{
            viewHolder.sumText.setText(model.getContentSum());
            viewHolder.sumText.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context == null || !(context instanceof SnapshotPublishTabActivity)){
                    return;
                }
                SnapshotPublishTabActivity activity = (SnapshotPublishTabActivity)context;
                if(activity == null){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("id",items.get(position).getId());
                intent.putExtra("name",items.get(position).getName());
                // The result code and the "id" and "name" keys match the hot-search adapter, so
                // both lists return the same shape.
                activity.setResult(PublishResultCodes.TAB_SELECTED,intent);
                activity.finish();
            }
        });
    }

    public GuessWordViewHolder createHolder(ViewGroup parentViewGroup, int viewType) {
        // Passes false for attachToRoot because RecyclerView adds the row to the parent itself.
        View root = LayoutInflater.from(context).inflate(R.layout.item_recycler_guess_word_search,parentViewGroup,false);
        return new GuessWordViewHolder(root);
    }

    @Override
    public int getItemCount() {
        if(items.isEmpty()){
            return 0;
        }else{
            return items.size();
        }
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the rows to update.
     */
    public void setItems(List<RecommendTabBean> items){
        this.items = items;
    }

    public SnapshotPublishTabSearchAdapter(Context context, List<RecommendTabBean> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Inner and non-static, so each holder keeps a reference to its adapter.
     */
    class GuessWordViewHolder extends RecyclerView.ViewHolder{
        TextView wordText;
        ConstraintLayout layout;
        ImageView icon;
        TextView sumText;
        TextView activityingText;
        TextView activityInfoText;
        public GuessWordViewHolder(View view){
            super(view);
            wordText = view.findViewById(R.id.tv_guess_word);
            layout = view.findViewById(R.id.cl_guess_word);
            icon = view.findViewById(R.id.iv_talk_picture);
            sumText = view.findViewById(R.id.tv_talk_sum);
            activityingText = view.findViewById(R.id.tv_activitying);
            activityInfoText = view.findViewById(R.id.tv_activity_info);
        }


    }

}
