/*
 * Binds scenic spot search results to rows, each with a picture, name and country. Tapping a row
 * opens ScenicVideoGridActivity for that spot with its name, introduction and code, or shows a
 * toast when the spot has no code. Elements of the list from InitAdapterProtocol are cast to
 * SearchVideoResultBean.scenic.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.SearchVideoResultBean;
import com.jalsatro.bxtrip.home.ScenicVideoGridActivity;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchScenicResultAdapter extends InitAdapterProtocol {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        bindScenic(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = inflateViewHolder(parent, viewType);
        return holder;
    }

    public SearchScenicResultAdapter(List list, Context context) {
        super(list, context);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflated with a null parent, so layout params come from the RecyclerView's layout
        // manager and not from the item layout's root.
        View view = View.inflate(parent.getContext(), R.layout.item_search_scenic_result, null);
        return new ViewHolder(view);
    }

    public void bindScenic(ViewHolder holder, int position) {
        // Elements must be SearchVideoResultBean.scenic, or the cast throws. A null element leaves
        // the recycled row unchanged.
        final SearchVideoResultBean.scenic scenic = (SearchVideoResultBean.scenic) getmListData().get(position);
        if (scenic == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.pic_mine_notloggedin);

        // Without a URL, the pending Glide request is cleared and the placeholder is set by hand,
        // because the RequestOptions placeholder is applied only when Glide loads.
        if (!TextUtils.isEmpty(scenic.getPicUrl())) {
            Glide.with(getmContext()).load(scenic.getPicUrl()).apply(options).into(holder.imageView);
        } else {
            Glide.with(getmContext()).clear(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.pic_mine_notloggedin);
        }

        holder.addressText.setText(scenic.getScenicName() == null ? "" : scenic.getScenicName());
        holder.countryText.setText(scenic.getCountryName() == null ? "" : scenic.getCountryName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read when the row is tapped, with null changed to an empty string, so
                // no null extra is ever passed.
                String scenicName = scenic.getScenicName() == null ? "" : scenic.getScenicName();
                String introduce = scenic.getIntroduce() == null ? "" : scenic.getIntroduce();
                String scenicCode = scenic.getScenicCode() == null ? "" : scenic.getScenicCode();
                // An empty scenic code means no target page, so the user sees a toast and no
                // navigation happens.
                if (scenicCode.equals("")) {
                    ToastUtils.showToast(getmContext(), BxApplication.getAppContext()
                            .getString(R.string.txt_no_scenic_data));
                } else {
                    // ScenicVideoGridActivity receives the three values under the extras
                    // "scenicName", "introduce" and "scenicCode".
                    Intent intent = new Intent(getmContext(), ScenicVideoGridActivity.class);
                    intent.putExtra("scenicName", scenicName);
                    intent.putExtra("introduce", introduce);
                    intent.putExtra("scenicCode", scenicCode);
                    getmContext().startActivity(intent);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //图片
        ImageView imageView;

        TextView addressText;
        TextView countryText;

        /**
         * Looks up the three views once per inflated row; bindScenic reuses them.
         */
        public ViewHolder(View view) {
            super(view);

            imageView = (ImageView)view.findViewById(R.id.iv_main);
            addressText = (TextView)view.findViewById(R.id.tv_addr);
            countryText = (TextView)view.findViewById(R.id.tv_country);
        }
    }
}
