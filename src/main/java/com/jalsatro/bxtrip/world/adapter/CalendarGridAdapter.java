/*
 * Supplies the cells of a month grid from a list of string maps, each cell showing the map's
 * "date" text and styled by its "check" value. Checked cells get the checked background with blue
 * text, and all others get the default background with white text.
 */
package com.jalsatro.bxtrip.world.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.List;
import java.util.Map;

public class CalendarGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map must hold a "check" entry, since getView calls equals on it and a missing entry
     * throws a NullPointerException.
     */
    private List<Map<String, String>> months;

    public CalendarGridAdapter(Context context, List<Map<String, String>> months) {
        this.context = context;
        this.months = months;
    }

    /**
     * Returns the backing map itself, so DateListAdapter hands the listener the same object this
     * adapter renders from.
     */
    public Map<String, String> getMonth(int position) {
        return months.get(position);
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int position) {
        return getMonth(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_calendar_grid, null);

        TextView monthTxt = mView.findViewById(R.id.item_dlg_date_month_tv);

        Map<String, String> monthMap = months.get(position);
        String month = monthMap.get("date");

        String fontColor;
        // Only the exact string "yes" selects the checked style; any other value, such as the "no"
        // that DateListAdapter builds, falls to the default.
        if (monthMap.get("check").equals("yes")) {
            monthTxt.setBackgroundResource(R.drawable.item_dlg_month_checked);
            fontColor = "#5079ee";
        } else {
            monthTxt.setBackgroundResource(R.drawable.item_dlg_month_default);
            fontColor = "#ffffff";
        }
        monthTxt.setTextColor(Color.parseColor(fontColor));
        monthTxt.setText(month);

        return mView;
    }
}
