/*
 * Adapter for a list that always has 20 rows, each an image loaded through Glide into a row
 * inflated from the country item layout. createHolder stores the parent's context, and bindHolder
 * later uses it for Glide, so a holder must be created before any bind. Tapping a row passes its
 * position to listener, but only when a listener is set.
 */
package com.jalsatro.bxtrip.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.VideoListWaterfallAdapter;
import com.bumptech.glide.Glide;

public class AchievementCountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
    /**
     * Null unless assigned from outside the class; onItemTapped checks for null before calling it.
     */
    VideoListWaterfallAdapter.VideoItemClickListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CountryViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // The count does not depend on any data, so positions 0 to 19 are always bound.
        return 20;
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView countryImage;
        View rootView;
        public CountryViewHolder(View itemView) {
            super(itemView);
            countryImage = (ImageView) itemView.findViewById(R.id.iv_country);
            this.rootView = itemView;
        }
    }

    public CountryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Saved here for bindHolder, which loads the images with this context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_achievement_countrys_list, null);
        CountryViewHolder holder = new CountryViewHolder(view);
        return holder;
    }

    public void bindHolder(CountryViewHolder holder, int position){
        Glide.with(context).load(Integer.valueOf(R.drawable.icon_login_wechat))
                .apply(requestOptions).into(holder.countryImage);
        // The lambda captures the position given at bind time, and that is the value reported on a
        // tap.
        holder.rootView.setOnClickListener(view1 -> onItemTapped(position, view1));
    }



    private void onItemTapped(int position, View view){
        if (listener !=null)
            listener.onItemClick(position);
    }
}
