/*
 * Builds a list of years in which each row shows the year label above a nested grid of twelve
 * months. Each row creates its own CalendarGridAdapter over freshly built month maps. A tap on a
 * cell passes that cell's map to the OnDateSelectedListener. Because the maps are rebuilt on every
 * getView call, any change a listener makes to a "check" value lasts only until that row is drawn
 * again.
 */
package com.jalsatro.bxtrip.world.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.widget.DefinedGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateListAdapter extends BaseAdapter {

    private Context context;
    private List<String> years;

    /**
     * Receives the tapped month's map; while it is null, taps in the grids are ignored.
     */
    private OnDateSelectedListener listener;

    public DateListAdapter(Context context, List<String> years) {
        this.context = context;
        this.years = years;
    }

    /**
     * Produces twelve maps, from "1月" to "12月", each marked "no" so every month starts unchecked;
     * the loop stops at 12 because the bound 13 is exclusive.
     */
    private List<Map<String, String>> buildMonths() {
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            Map<String, String> monthMap = new HashMap<>();
            monthMap.put("date", i + "月");
            monthMap.put("check", "no");
            items.add(monthMap);
        }
        return items;
    }

    public String getYear(int position) {
        return years.get(position);
    }

    @Override
    public int getCount() {
        return years.size();
    }

    @Override
    public Object getItem(int position) {
        return getYear(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View mView = LayoutInflater.from(context).inflate(R.layout.item_dlg_date_list, null);
        TextView yearTxt = mView.findViewById(R.id.item_dlg_date_list_year);
        DefinedGridView gridView = mView.findViewById(R.id.item_dlg_date_list_grid);

        yearTxt.setText(years.get(position));

        // A separate adapter per row; the click handler below captures it, so a position in this
        // row's grid resolves to this row's own month map.
        CalendarGridAdapter adapter = new CalendarGridAdapter(context, buildMonths());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                if (listener != null) {
                    // Only the month map is passed, not the year: tapping the third cell (p = 2)
                    // delivers the map with "date" "3月" and "check" "no".
                    listener.onDateSelected(adapter.getMonth(p));
                }
            }
        });

        return mView;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Map<String, String> dateMap);
    }
}
