/*
 * Renders one month's day cells from the maps built by CalendarAdapter.buildMonthDays. Blank
 * padding cells show nothing and past days are grey. Other days in the first and last column are
 * orange and the rest black, and a day marked as departure gets a status label.
 */
package com.jalsatro.bxtrip.price.adapter;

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
    private List<Map<String,Object>> days;
    private Context context;
    private String tag;
    private String subtitle;

    public CalendarGridAdapter(List<Map<String,Object>> days,String tag,String subtitle, Context context) {
        this.days = days;
        this.tag = tag;
        this.context = context;
        this.subtitle = subtitle;
    }

    public Map<String,Object> getDay(int position){
        return days.get(position);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return getDay(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_grid_view_, null);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_calendar);
            viewHolder.dayNumber = (TextView) convertView.findViewById(R.id.tv_calendar_day);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GridViewHolder)convertView.getTag();
        }

        Map<String, Object> itemData = getDay(position);
        String monthDay = itemData.get("day")== null?"":itemData.get("day").toString();
        // The status text is cleared on every bind, because convertView may still carry a previous
        // cell's label.
        viewHolder.statusText.setText("");
        if (!monthDay.equals("")) {
            // A missing past flag counts as past, so such a day is grey and never labelled.
            boolean isPassDate = itemData.get("isPassDate") == null?true:(boolean)itemData.get("isPassDate");
            String[] daList = monthDay.split("-");
            // The third dash-separated part is the two-digit day, for example "07" from a "-07"
            // suffix.
            viewHolder.dayNumber.setText(daList[2]);
            if(isPassDate){
                viewHolder.dayNumber.setTextColor(Color.parseColor("#999999"));
            }else{
                // With seven cells per row and Sunday first, as the padding in buildMonthDays
                // arranges, position%7 == 0 is the Sunday column and (position+1)%7 == 0 is the
                // Saturday column.
                if((position+1)%7 == 0 || position%7 == 0){
                    viewHolder.dayNumber.setTextColor(Color.parseColor("#FF6600"));
                }else{
                    viewHolder.dayNumber.setTextColor(Color.parseColor("#000000"));
                }

                // Only the goDay marker is shown here; the backDay marker in the same map is not
                // read.
                String goDaySelect = itemData.get("goDay") == null?"":itemData.get("goDay").toString();
                if (goDaySelect.equals("yes")) {
                    viewHolder.statusText.setText("出发");
                }else {
                    viewHolder.statusText.setText("");
                }
            }
        }else{
            viewHolder.dayNumber.setText("");
        }
        return convertView;
    }
    class GridViewHolder {
        TextView dayNumber;
        TextView statusText;
    }
}
