/*
 * Shows a ranking list followed by a single load-more footer row. getItemViewType gives type 2 to
 * each ranking position and type 3 to the position after the last entry, which is why getItemCount
 * adds one. onCreateViewHolder turns those types into content and footer holders. A tap on the
 * footer image is passed to the FooterListener set through setFooterListener. addRankings appends
 * to the same list the rows are bound from.
 */
package com.jalsatro.bxtrip.home.weishenv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.RankingBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * WayV人气榜适配器
 */
public class WayVAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so a null constructor argument still gives a list. With an empty list the
     * count is 1 and position 0 is the footer.
     */
    List<RankingBean> rankings = new ArrayList<>();
    private FooterListener footerListener;

    /**
     * A non-null list replaces the default and is kept by reference, not copied.
     */
    public WayVAdapter(Context context, List<RankingBean> rankings) {
        this.context = context;
        if (rankings != null) {
            this.rankings = rankings;
        }
    }

    public void addRankings(List<RankingBean> rankings) {
        // Appends without notifying the adapter, so the caller must notify it before the new rows
        // appear.
        this.rankings.addAll(rankings);
    }

    public List<RankingBean> getRankings() {
        return this.rankings;
    }

    /**
     * With 5 entries, positions 0 to 4 return type 2 and position 5, equal to the size, returns
     * type 3 for the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (rankings == null) {
            return 3;
        } else {
            if (position == rankings.size()) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_header_wayv, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
            return headerViewHolder;
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_footer_load_more, parent, false);
            FooterViewHolder holder = new FooterViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_content_wayv, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentHolder, int position) {
        // Dispatches on the holder's own view type, which is the type returned by getItemViewType
        // for this position.
        int viewType = parentHolder.getItemViewType();
        if (viewType == 2) {
            final ContentViewHolder holder = (ContentViewHolder) parentHolder;
            RankingBean bean = rankings.get(position);
            // A null entry returns before anything is set, so the recycled row keeps what it
            // showed last.
            if (bean == null) {
                return;
            }
            int sort = bean.getSort();
            String nickeName = bean.getNickeName() == null ? "" : bean.getNickeName();
            String userName = bean.getUserName() == null ? "" : bean.getUserName();
            int integral = bean.getIntegral();
            int total = bean.getTotal();
            String headUrl = bean.getHeadUrl() == null ? "" : bean.getHeadUrl();
            String whoFan = bean.getDepict() == null ? "" : bean.getDepict();


            RequestOptions requestOption1 = new RequestOptions()
                    .placeholder(R.mipmap.pic_mine_notloggedin);


            // Avatars are cropped to a circle, and the error image is shown when a load fails. An
            // empty address loads that same image directly with the same crop.
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop();
            requestOptions.error(R.mipmap.pic_mine_notloggedin);



            if (TextUtils.isEmpty(headUrl)) {
                Glide.with(context).load(R.mipmap.pic_mine_notloggedin).apply(requestOptions).into(holder.headImage);
            } else {
                Glide.with(context).load(headUrl).apply(requestOptions).into(holder.headImage);
            }

            // Ranks 1 to 3 get their own hat image and rank color. Any other value hides the hat,
            // which a recycled row may still be showing from an earlier top-three entry.
            if (sort == 1) {
                holder.hatImage.setImageResource(R.drawable.no1);
                holder.hatImage.setVisibility(View.VISIBLE);
                holder.orderText.setTextColor(BxApplication.getInstance().getResources().getColor(R.color.sort_1));
            } else if (sort == 2) {
                holder.hatImage.setImageResource(R.drawable.no2);
                holder.hatImage.setVisibility(View.VISIBLE);
                holder.orderText.setTextColor(BxApplication.getInstance().getResources().getColor(R.color.sort_2));
            } else if (sort == 3) {
                holder.hatImage.setImageResource(R.drawable.no3);
                holder.hatImage.setVisibility(View.VISIBLE);
                holder.orderText.setTextColor(BxApplication.getInstance().getResources().getColor(R.color.sort_3));
            } else {
                holder.hatImage.setVisibility(View.GONE);
                holder.orderText.setTextColor(BxApplication.getInstance().getResources().getColor(R.color.sort_4));
            }

            holder.whoFansText.setText(whoFan);
            // Joining with an empty string makes the text from the number. Passing the int alone
            // would call the setText overload that takes a string resource id.
            holder.orderText.setText("" + sort);
            holder.nickNameText.setText(nickeName);
            // The format string receives total first, then integral.
            holder.describeText.setText(String.format(BxApplication.getInstance().getResources().getString(R.string.wayv_20), total, integral));

        } else if (viewType == 3) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) parentHolder;
            // The click handler is set again each time the footer is bound, and it forwards to
            // onFooterClick.
            footerViewHolder.loadMoreImage.setOnClickListener(v -> onFooterClick(v));
        }
    }

    private void onFooterClick(View v) {
        // Does nothing when no listener has been set.
        if (footerListener != null) {
            footerListener.onFooterClick();
        }
    }

    @Override
    public int getItemCount() {
        if (rankings == null) {
            return 1;
        }
        // One extra item for the footer, so an adapter with 3 rankings reports 4 items.
        return rankings.size() + 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView loadMoreImage;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.loadMoreImage = (ImageView) itemView.findViewById(R.id.tv_load_more);
        }
    }


    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView orderText;
        ImageView headImage;
        TextView nickNameText;
        TextView whoFansText;
        ImageView hatImage;
        TextView describeText;

        public ContentViewHolder(View v) {
            super(v);
            this.orderText = (TextView) v.findViewById(R.id.tv_order);
            this.describeText = (TextView) v.findViewById(R.id.tv_describe);
            this.nickNameText = (TextView) v.findViewById(R.id.tv_nickName);
            this.hatImage = (ImageView) v.findViewById(R.id.iv_hat);
            this.headImage = (ImageView) v.findViewById(R.id.iv_head);
            this.whoFansText = (TextView) v.findViewById(R.id.tv_whoFans);
        }
    }

    public void setFooterListener(FooterListener footerListener) {
        this.footerListener = footerListener;
    }

    /**
     * Implemented by the code that wants to react to footer taps. Registered through
     * setFooterListener.
     */
    interface FooterListener {
        void onFooterClick();
    }
}
