/*
 * Lists months, each as a title plus a grid of days built by buildMonthDays and rendered by
 * CalendarGridAdapter, and handles day taps for departure and return selection. pendingSelections
 * counts how many more taps are accepted. When a departure date already exists, departurePicked
 * records whether the first accepted tap has been reported, and goDate gates later taps to dates
 * after it. Accepted days are passed to the OnDateSelectListener as their map; the adapter itself
 * never changes goDate or backDate on a tap.
 */
package com.jalsatro.bxtrip.price.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.DefinedGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Each entry is a date string in yyyy-MM-dd form, and only its year and month are used.
     */
    private List<String> months;
    private Context context;
    private String backDate;
    private String goDate;
    private boolean departurePicked = false;
    private OnDateSelectListener listener;
    /**
     * Remaining taps to accept. The click handler decrements it and gives one back when a tap is
     * rejected.
     */
    private int pendingSelections = 1;
    public CalendarAdapter(Context context, List<String> months,String defaultGoDate, String defaultBackDate) {
        this.context = context;
        this.months = months;
        this.goDate = defaultGoDate;
        this.backDate = defaultBackDate;
    }

    public String getGoDate(){
        return goDate;
    }

    public void setSelectMode(int flag){
        pendingSelections = flag;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener){
        this.listener = listener;
    }

    /**
     * Mode 0 writes the departure date and mode 1 the return date; any other mode changes nothing.
     */
    public void setSelectedDate(String date){
        if(pendingSelections == 0){
            goDate = date;
        }else if(pendingSelections == 1){
            backDate = date;
        }
    }
    public String getMonth(int position){
        return months.get(position);
    }

    public void setGoDate(String date){
        this.goDate = date;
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

    /**
     * Builds one map per grid cell. It first adds a blank map for each weekday before the 1st, so
     * Sunday lands in column 0: a month starting on a Wednesday has DAY_OF_WEEK 4, giving 3
     * blanks. It then adds one map per day, holding its zero-padded yyyy-MM-dd string under "day",
     * the past flag, and "yes"/"no" markers for goDate and backDate. Because equals is called on
     * goDate and backDate, neither may be null.
     */
    private List<Map<String, Object>> buildMonthDays(String month) throws ParseException {
        SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd");
        Date dateT = sdfYMD.parse(month);
        Calendar cd = Calendar.getInstance();
        cd.setTime(dateT);
        cd.set(Calendar.DAY_OF_MONTH, 1);
        int day = cd.get(Calendar.DAY_OF_WEEK) - 1;// 获得一号对应的星期

        int monthDays = cd.getActualMaximum(Calendar.DAY_OF_MONTH);

        List<Map<String, Object>> list = new ArrayList<>();
        for (int d = 0; d < day; d++) {
            Map<String, Object> m = new HashMap<>();
            list.add(m);
        }
        int mm = cd.get(Calendar.MONTH) + 1;
        String prefix;
        if (mm < 10) {
            prefix = cd.get(Calendar.YEAR) + "-0" + mm;
        } else {
            prefix = cd.get(Calendar.YEAR) + "-" + mm;
        }

        for (int i = 1; i <= monthDays; i++) {
            // Day 7 becomes "-07" and day 12 becomes "-12", matching the zero-padded month prefix
            // so the strings compare equal to goDate and backDate.
            String time = prefix + "-" + (i < 10 ? "0" + i : String.valueOf(i));
            Map<String, Object> m = new HashMap<>();
            m.put("isPassDate", DateUtils.isPastDate(time) ? true : false);
            if(goDate.equals(time)){
                m.put("goDay", "yes");
            }else{
                m.put("goDay", "no");
            }
            if(backDate.equals(time)){
                m.put("backDay", "yes");
            }else{
                m.put("backDay", "no");
            }
            m.put("day",time);
            list.add(m);
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CalendarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            viewHolder.dayGrid = (DefinedGridView) convertView.findViewById(R.id.item_calendar_grid);
            viewHolder.monthTitle = (TextView) convertView.findViewById(R.id.item_calendar_month);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (CalendarViewHolder)convertView.getTag();
        }

        String month = months.get(position);
        // The title drops the day part, turning yyyy-MM-dd into yyyy-MM.
        String dateText = month.substring(0, month.lastIndexOf("-"));
        viewHolder.monthTitle.setText(dateText);
        try {
            List<Map<String,Object>> curMonthData = buildMonthDays(month);
            // A new grid adapter is built on each bind, so the grid reflects the goDate and
            // backDate current at that bind.
            final CalendarGridAdapter gridAdapter = new CalendarGridAdapter(curMonthData, "", "", context);
            viewHolder.dayGrid.setAdapter(gridAdapter);
            viewHolder.dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String,Object> itemData = gridAdapter.getDay(position);
                    // This local goDate is the tapped day; the field is reached as
                    // CalendarAdapter.this.goDate. Blank cells and past days are ignored, and a
                    // missing past flag counts as past.
                    String goDate = itemData.get("day") == null?"":itemData.get("day").toString();
                    boolean isPastDate = itemData.get("isPassDate") == null?true:(boolean)itemData.get("isPassDate");
                    if(!goDate.equals("") && !isPastDate) {
                        if(pendingSelections > 0) {
                            pendingSelections--;
                            if(listener != null) {
                                // With no departure date set, every accepted tap is reported.
                                // Otherwise the first accepted tap is reported unconditionally,
                                // and later ones only when DateUtils.isDateAfter(goDate, tapped
                                // day) holds; a rejected tap shows a toast and restores the
                                // counter.
                                if(!CalendarAdapter.this.goDate.equals("")){
                                    if(departurePicked == false){
                                        listener.onDateSelected(itemData);
                                        departurePicked =true;
                                    }else{
                                        if(DateUtils.isDateAfter(CalendarAdapter.this.goDate,goDate)){
                                            listener.onDateSelected(itemData);
                                        }else{
                                            ToastUtils.showToast(context,"请选择" + CalendarAdapter.this.goDate + "之后的日期");
                                            pendingSelections++;
                                        }
                                    }
                                }else{
                                    listener.onDateSelected(itemData);
                                }
                            }
                        }
                    }
                }
            });
        } catch (ParseException e) {
            // A month string that fails to parse leaves the grid without a new adapter, while the
            // title has already been set.
            e.printStackTrace();
        }
        return convertView;
    }

    public interface OnDateSelectListener{
        public void onDateSelected(Map<String, Object> date);
    }

    class CalendarViewHolder {
        DefinedGridView dayGrid;
        TextView monthTitle;
    }
}
