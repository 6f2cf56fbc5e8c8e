/*
 * Adapts a list of FilterEffect entries into a RecyclerView. Each row shows a circular thumbnail,
 * a title and, for the selected row, a highlight. Tapping a row that is not already selected, when
 * the context is the filter activity, resets the current filter and applies the tapped one through
 * the activity's filter controller, then redraws every row. The optional listener is then told the
 * position. selectedPosition is the only state the rows share.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.FilterEffect;
import com.jalsatro.bxtrip.video.videoeditor.common.widget.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 说明：filter 特效适配器
 */

public class SnapshotEditFilterAdapter extends BaseRecyclerAdapter<SnapshotEditFilterAdapter.FilterViewHolder> {

    Context context;
    private List<FilterEffect> effects;
    OnFilterSelectedListener listener;
    /**
     * Index of the highlighted row; -1 means no row is highlighted until the first tap.
     */
    int selectedPosition = -1;

    @Override
    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snapshot_edit_filter, parent, false));
    }

    @Override
    public void bindFilterViewHolder(FilterViewHolder holder, int position) {
        // Copied into a final local so the click listener created below can capture it.
        final int pos = position;
        FilterEffect data = effects.get(position);
        if (data == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.circleCrop();
        // The album image value is turned into an Integer, which Glide loads as an Android
        // resource ID rather than as a path or URL.
        Glide.with(context)
                .asBitmap()
                .apply(requestOptions)
                .load(Integer.valueOf(data.getAlbumImage()))
                .into(holder.filterImage);

        holder.nameText.setText(data.getTitle());
        // Only the selected row shows the hint image and the shape_iv_bg_2 background, and every
        // other row clears both. This matters because recycled holders keep whatever state their
        // previous row left.
        if (selectedPosition == position) {
            holder.hintImage.setVisibility(View.VISIBLE);
            holder.filterImage.setBackgroundResource(R.drawable.shape_iv_bg_2);

        } else {
            holder.hintImage.setVisibility(View.GONE);
            holder.filterImage.setBackground(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous filter is reset before the tapped one is applied.
                // notifyDataSetChanged only schedules a rebind, which runs on a later layout pass
                // after selectedPosition is updated at the end of this handler. So with row 2
                // selected, tapping row 4 ends with only row 4 highlighted.
                if (selectedPosition != pos) {
                    if (context != null && (context instanceof SnapshotEditFilterActivity)) {
                        SnapshotEditFilterActivity activity = (SnapshotEditFilterActivity) context;
                        activity.filterController.resetFilter();
                        activity.filterController.applyFilter(pos);
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.onFilterSelected(pos);
                    }
                }
                selectedPosition = pos;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        if (effects == null) {
            return 0;
        }
        return effects.size();
    }

    public SnapshotEditFilterAdapter(Context context, List<FilterEffect> effects, OnFilterSelectedListener listener) {
        this.effects = effects;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Holds one row's thumbnail, selection hint image and title view, each looked up once when the
     * row is created.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView filterImage, hintImage;
        TextView nameText;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filter_image);
            hintImage = itemView.findViewById(R.id.filter_image_hint);
            nameText = itemView.findViewById(R.id.filter_tv_name);
        }
    }

    /**
     * Receives the adapter position of a newly chosen filter; it is not called when the tapped row
     * was already selected.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
