/*
 * Binds hot-search RecommendTabBean entries, held in the untyped list of InitAdapterProtocol, to
 * rows that show the name after a "#". Tapping a row returns that entry's id and name with
 * TAB_SELECTED and finishes the activity, but only when the context is a
 * SnapshotPublishTabActivity. The RecyclerView callbacks only delegate to createHolder and
 * bindHolder.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.RecommendTabBean;

import java.util.List;

public class SnapshotPublishTabHotSearchAdapter extends InitAdapterProtocol{

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SnapshotPublishTabHotSearchAdapter(List listdata, Context context) {
        super(listdata, context);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snapshot_publish_tab_hot_search,parent,false));
    }

    public void bindHolder(ViewHolder holder, final int position) {
        // A null entry returns early, so the row gets no text and no click listener.
        final RecommendTabBean model = (RecommendTabBean) getmListData().get(position);
        if(model == null){
            return;
        }
        // A name "Beach" shows "#Beach"; a null or empty name clears the text instead of leaving a
        // lone "#" or a recycled row's old label.
        if(!TextUtils.isEmpty(model.getName())){
            holder.tabText.setText("#"+model.getName());
        } else {
            holder.tabText.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other context the tap does nothing.
                if(getmContext() == null || !(getmContext() instanceof SnapshotPublishTabActivity)){
                    return;
                }
                SnapshotPublishTabActivity activity = (SnapshotPublishTabActivity)getmContext();
                if(activity == null){
                    return;
                }
                // Hand the chosen tab back to the caller
                Intent intent = new Intent();
                intent.putExtra("id",((RecommendTabBean)getmListData().get(position)).getId());
                intent.putExtra("name",((RecommendTabBean)getmListData().get(position)).getName());
                ((SnapshotPublishTabActivity)getmContext()).setResult(PublishResultCodes.TAB_SELECTED,intent);
                // setResult comes before finish so the result reaches the activity that started
                // this one.
                activity.finish();
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tabText;

        public ViewHolder(View view) {
            super(view);
            tabText = view.findViewById(R.id.tv_tab_txt);
        }
    }
}
