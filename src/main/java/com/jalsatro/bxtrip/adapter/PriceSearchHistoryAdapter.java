/*
 * Shows past low-price searches, one row per PriceHistoryBean with the departure and destination
 * city names and the outbound date. The return-date section depends on the type passed to the
 * constructor: 0 hides it, and any other value shows it and fills in the bean's back date. Row
 * views are inflated once and their children cached in a ViewHolder stored as the view's tag.
 */
package com.jalsatro.bxtrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.PriceHistoryBean;

import java.util.List;

/**
 * 低价搜索查询历史
 */

public class PriceSearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<PriceHistoryBean> list;
    /**
     * Only the value 0 is checked, so any non-zero value, not just 1, shows the return date.
     */
    private int type; // 搜索框类型 1：往返，0：单程

    /**
     * list must not be null, because getCount and getView call it without a check.
     */
    public PriceSearchHistoryAdapter(Context context, List<PriceHistoryBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    // 获取
    public List<PriceHistoryBean> getList() {
        return this.list;
    }

    // 更新数据
    public void setList(List<PriceHistoryBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public PriceHistoryBean getItem(int position) {
        if (list == null)
            return null;
        return list.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means there is no recycled row, so the layout is inflated and its children
        // are looked up once and cached.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_price_search_history, null);
            holder.arrowImg = (ImageView) view.findViewById(R.id.item_grid_search_history_arrow);
            holder.fromCityTv = (TextView) view.findViewById(R.id.item_grid_search_history_from);
            holder.toCityTv = (TextView) view.findViewById(R.id.item_grid_search_history_to);
            holder.goTimeTv = (TextView) view.findViewById(R.id.item_grid_search_history_go_date);
            holder.backTimeTv = (TextView) view.findViewById(R.id.item_grid_search_history_back_date);
            holder.backLayout = (LinearLayout) view.findViewById(R.id.item_grid_search_history_back_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PriceHistoryBean bean = list.get(position);
        String fromCity, toCity;
        fromCity = bean.getFromCityName();
        toCity = bean.getToCityName();

        String go, back;
        go = bean.getGoDate();

        holder.fromCityTv.setText(fromCity);
        holder.toCityTv.setText(toCity);
        holder.goTimeTv.setText(go);

        // type is fixed for the adapter's lifetime, so every row takes the same branch. With 0,
        // getBackDate is never read and backTimeTv keeps whatever text it already had.
        if (type == 0) {
            holder.backLayout.setVisibility(View.GONE);
        } else {
            holder.backLayout.setVisibility(View.VISIBLE);
            back = bean.getBackDate();
            holder.backTimeTv.setText(back);

        }
        return view;
    }

    class ViewHolder {
        ImageView arrowImg;
        TextView fromCityTv;
        TextView toCityTv;
        TextView goTimeTv;
        TextView backTimeTv;
        LinearLayout backLayout;

    }

}
