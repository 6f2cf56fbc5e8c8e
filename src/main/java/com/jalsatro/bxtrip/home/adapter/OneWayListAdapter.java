/*
 * Shows one-way flight results, one row per map in the list, read by string keys such as
 * startTime, carrierName and lowestPrice. getView reuses rows through a ViewHolder kept in the
 * view tag, then fills each text field from the row's map, using an empty string where a key is
 * missing. A count value is set inside a fixed text as a colored span, and a price is shown as a
 * whole number. The row icon alternates by position, not by data.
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

public class OneWayListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row data; must be non-null whenever the list view asks for a count or a row.
     */
    private List<Map<String,Object>> list;

    public OneWayListAdapter(Context context, List<Map<String,Object>> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<Map<String,Object>> list) {
        this.list = list;
    }

    /**
     * Returns the stored list itself, so changes to it affect the adapter directly.
     */
    public List<Map<String,Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String,Object> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, not a value from the row's map.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available: inflate one and cache its child lookups
        // in a holder on the tag; otherwise reuse the cached holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_one_way_list, null);
            holder.startTimeTv = (TextView) view.findViewById(R.id.item_one_way_list_start_time);
            holder.endTimeTv = (TextView) view.findViewById(R.id.item_one_way_list_end_time);
            holder.companyTv = (TextView) view.findViewById(R.id.item_one_way_list_company);
            holder.rateTv = (TextView) view.findViewById(R.id.item_one_way_list_rate);
            holder.departAirport = (TextView) view.findViewById(R.id.item_one_way_list_start_ariport);
            holder.reachAirport = (TextView) view.findViewById(R.id.item_one_way_list_reach_airport);
            holder.flightNoTv = (TextView) view.findViewById(R.id.item_one_way_list_flight);
            holder.originTv = (TextView) view.findViewById(R.id.item_one_way_list_origin);
            holder.numTv = (TextView) view.findViewById(R.id.item_one_way_list_origin_num);

            holder.seatTypeTv = (TextView) view.findViewById(R.id.item_one_way_list_seat_type);
            holder.priceTv = (TextView) view.findViewById(R.id.item_one_way_list_price);
            holder.imgView = (ImageView) view.findViewById(R.id.item_one_way_list_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Even positions get one icon and odd positions the other, e.g. positions 0 and 2 share an
        // icon and position 1 gets the second one.
        if (i % 2 == 0) {
            holder.imgView.setImageResource(R.mipmap.icon_content_wifi);
        } else {
            holder.imgView.setImageResource(R.mipmap.icon_content_soft);
        }
        Map<String,Object> map = list.get(i);

        int count = 1;
        // A missing count shows as 1; a present count must be an Integer, since it is cast
        // directly.
        if(map.get("count")==null){
            count = 1;
        }else{
            count = (Integer)map.get("count");
        }
        String temp1 = context.getString(R.string.compare_list_bj1);
        String temp2 = context.getString(R.string.compare_list_bj2);
        // The count sits between two string resources, so the span bounds below come from the two
        // resource lengths.
        String str = temp1+count+temp2;

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#5079ee"));
        ForegroundColorSpan tailSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        ssb.setSpan(blackSpan, 0, temp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span example: with a first text of 3 characters, count 12 and a second text of 2
        // characters, the string is 7 long, so 0 to 3 is grey, 3 to 5 is blue and 5 to 7 is grey.
        // The middle span covers the count whatever its number of digits.
        ssb.setSpan(blueSpan, temp1.length(), str.length()-temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(tailSpan, str.length()-temp2.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.numTv.setText(ssb);


        // Keeps only the five characters at indexes 11 to 15 of the value's string form; a present
        // value must be at least 16 characters long, or substring throws.
        String startTime = map.get("startTime")==null?"":map.get("startTime").toString().substring(11,16);
        String endTime = map.get("endTime")==null?"":map.get("endTime").toString().substring(11,16);
        String companyName = map.get("carrierName")==null?"":map.get("carrierName").toString();
        String flightNo = map.get("flightNo")==null?"":map.get("flightNo").toString();
        String departAirport = map.get("fromAirportName") == null ? "" : map.get("fromAirportName").toString();
        String reachAirport = map.get("toAirportName") == null ? "" : map.get("toAirportName").toString();
        String seatType = map.get("cabinType") == null ? "" : map.get("cabinType").toString();
        String origin = map.get("lowestChannelName") == null ? "" : map.get("lowestChannelName").toString();
        String rate = map.get("onTimeRate") == null ? "" : map.get("onTimeRate").toString();
        // lowestPrice must be present as a Double or an Integer; a Double is truncated toward
        // zero, e.g. 1299.9 shows as 1299.
        int price = map.get("lowestPrice") instanceof Double ? ((Double)map.get("lowestPrice")).intValue():(Integer)map.get("lowestPrice");

        holder.startTimeTv.setText(startTime);
        holder.endTimeTv.setText(endTime);
        holder.companyTv.setText(companyName);
        holder.rateTv.setText(rate);
        holder.departAirport.setText(departAirport);
        holder.reachAirport.setText(reachAirport);
        holder.flightNoTv.setText(flightNo);
        holder.originTv.setText(origin);
        holder.seatTypeTv.setText(seatType);
        // Concatenation with an empty string turns the int into its decimal text.
        holder.priceTv.setText(""+price);

        return view;
    }

    /**
     * Caches the child views of one inflated row so findViewById runs once per row view, not once
     * per bind.
     */
    class ViewHolder {

        TextView startTimeTv;
        TextView endTimeTv;
        TextView rateTv;
        TextView companyTv;
        TextView departAirport;
        TextView reachAirport;
        TextView flightNoTv;
        TextView originTv;
        TextView numTv;
        TextView seatTypeTv;
        TextView priceTv;
        ImageView imgView;
    }
}
