/*
 * Binds one-way flight rows, each a Map of flight fields, to an item layout through a cached
 * ViewHolder. getView reads each field with an empty-string default, cuts the departure and
 * arrival times down to five characters, truncates the lowest price to an int and builds a
 * three-part colored line with the row's offer count. The icon alternates with position parity
 * rather than with any row field. setItems only replaces the list, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.List;
import java.util.Map;

/**
 * 去程机票列表
 */

public class OneWayFlightAdapter extends BaseAdapter{
    /**
     * One Map per flight; getView reads count, startTime, endTime, carrierName, flightNo,
     * fromAirportName, toAirportName, cabinType, lowestChannelName, onTimeRate and lowestPrice.
     */
    private List<Map<String, Object>> items;
    private Context context;

    public OneWayFlightAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public Map<String, Object> getRow(int position){
        return items.get(position);
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getRow(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            // Inflated with no parent and tagged with its holder, so a recycled view reuses the
            // children looked up here.
            view = LayoutInflater.from(context).inflate(R.layout.item_one_way_list,null);
            holder.startTimeTv = (TextView) view.findViewById(R.id.item_one_way_list_start_time);
            holder.endTimeTv = (TextView) view.findViewById(R.id.item_one_way_list_end_time);
            holder.companyTv = (TextView) view.findViewById(R.id.item_one_way_list_company);
            holder.rateTv = (TextView) view.findViewById(R.id.item_one_way_list_rate);
            holder.startAirportTv = (TextView) view.findViewById(R.id.item_one_way_list_start_ariport);
            holder.reachAirportTv = (TextView) view.findViewById(R.id.item_one_way_list_reach_airport);
            holder.flightTv = (TextView) view.findViewById(R.id.item_one_way_list_flight);
            holder.originTv = (TextView) view.findViewById(R.id.item_one_way_list_origin);
            holder.originNumTv = (TextView) view.findViewById(R.id.item_one_way_list_origin_num);
            holder.seatTypeTv = (TextView) view.findViewById(R.id.item_one_way_list_seat_type);
            holder.priceTv = (TextView) view.findViewById(R.id.item_one_way_list_price);
            holder.img = (ImageView) view.findViewById(R.id.item_one_way_list_img);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Even positions show icon_content_wifi and odd ones icon_content_soft, alternating down
        // the list whatever the flight data.
        if(i%2 == 0){
            holder.img.setImageResource(R.mipmap.icon_content_wifi);
        }else{
            holder.img.setImageResource(R.mipmap.icon_content_soft);
        }

        Map<String, Object> item = items.get(i);
        //各家机票数量
        int count = item.get("count") == null?1: (int) item.get("count");
        // A missing count shows 1; a present count must be an Integer or the cast above throws
        // ClassCastException.
        String str1 = context.getString(R.string.compare_list_bj1);
        String str2 = context.getString(R.string.compare_list_bj2);
        String numStr = str1+count+str2;
        SpannableStringBuilder ssb = new SpannableStringBuilder(numStr);
        // The three spans split numStr into prefix, number and suffix: with count 12 the middle
        // span runs from str1.length() to str1.length()+2 and gets a different color from the
        // prefix and suffix.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#5079ee")), str1.length(), numStr.length()-str2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), numStr.length()-str2.length(), numStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.originNumTv.setText(ssb);
        //机票开始时间
        String startTime = item.get("startTime") == null?"":item.get("startTime").toString().substring(11,16);
        //机票结束时间
        String endTime = item.get("endTime") == null?"":item.get("endTime").toString().substring(11,16);
        //航空公司
        String carrierName = item.get("carrierName") == null?"":item.get("carrierName").toString();
        //航班
        String flightNo = item.get("flightNo") == null?"":item.get("flightNo").toString();
        //出发机场
        String fromAirportName = item.get("fromAirportName") == null?"":item.get("fromAirportName").toString();
        //到达机场
        String toAirportName = item.get("toAirportName") == null?"":item.get("toAirportName").toString();
        //仓位
        String cabinType = item.get("cabinType") == null?"":item.get("cabinType").toString();
        //最低渠道名称
        String lowestChannelName = item.get("lowestChannelName") == null?"":item.get("lowestChannelName").toString();
        //准点率
        String onTimeRate = item.get("onTimeRate") == null?"":item.get("onTimeRate").toString();

        //价格
        int lowestPrice = 0;
        // A Double is truncated toward zero, so 899.9 shows as 899; any other value must be a
        // non-null Integer, since the cast unboxes it.
        if(item.get("lowestPrice") instanceof Double)
            lowestPrice = (int) ((double)item.get("lowestPrice"));
        else
            lowestPrice = (int) item.get("lowestPrice");

        // The times were cut with substring(11,16), which keeps the five characters at indexes 11
        // to 15, the HH:mm part of a yyyy-MM-dd HH:mm:ss value; a present value shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        holder.startTimeTv.setText(startTime);
        holder.endTimeTv.setText(endTime);
        holder.companyTv.setText(carrierName);
        holder.rateTv.setText(onTimeRate);
        holder.startAirportTv.setText(fromAirportName);
        holder.reachAirportTv.setText(toAirportName);
        holder.flightTv.setText(flightNo);
        holder.originTv.setText(lowestChannelName);
        holder.seatTypeTv.setText(cabinType);
        // Concatenating with an empty string turns the price into text; passing the int itself to
        // setText would make Android treat it as a string resource id.
        holder.priceTv.setText(""+lowestPrice);


        return view;
    }

    class ViewHolder{

        TextView startTimeTv;
        TextView endTimeTv;
        TextView companyTv;
        TextView rateTv;
        TextView startAirportTv;
        TextView reachAirportTv;
        TextView flightTv;
        TextView originTv;
        TextView originNumTv;
        TextView seatTypeTv;
        TextView priceTv;
        ImageView img;

    }
}
