/*
 * Serves two row layouts to a RecyclerView: position 0 gets a header view and every later position
 * gets an achievement detail view. getItemViewType picks the type from the position, and
 * onCreateViewHolder inflates the matching layout and wraps it in the matching holder.
 */
package com.jalsatro.bxtrip.mine.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

public class UserPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent so that inflation uses the RecyclerView's own
        // context.
        context = parent.getContext();
        if (viewType == 0) {            //创建Header
            // attachToRoot is false because RecyclerView adds the item view to itself.
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_recycler_user_page_header, parent, false);
            return new HeaderViewHolder(headerView);
        } else {                        //创建详情
            View achievementView = LayoutInflater.from(context).inflate(R.layout.item_recycler_achievement_content, parent, false);
            return new AchievementViewHolder(achievementView);
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {      //通过Position区别数据布局
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    /**
     * 头布局的ViewHolder
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * 详情布局的ViewHolder
     */
    class AchievementViewHolder extends RecyclerView.ViewHolder {

        public AchievementViewHolder(View itemView) {
            super(itemView);

        }
    }
}
