/*
 * Shows round-trip flight results, one row per map, each holding an outbound flight plus a nested
 * returnFlight map. getView reuses rows through a ViewHolder kept in the view tag. It fills the
 * outbound fields and a colored count text the same way as the one-way list, then shows a package
 * price and the return flight's times, airports, flight number and carrier. Missing text keys show
 * as empty strings, and a missing package price shows as 0.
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

public class RoundWayListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row data; must be non-null whenever the list view asks for a count or a row.
     */
    private List<Map<String,Object>> list;

    public RoundWayListAdapter(Context context, List<Map<String,Object>> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<Map<String,Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<Map<String,Object>> getList() {
        // Returns the stored list itself, so changes to it affect the adapter directly.
        return list;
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
        if (view == null) {
            holder = new ViewHolder();
            // The round-trip layout reuses the one-way ids for its outbound half, so those lookups
            // match the one-way adapter; the return half has its own ids.
            view = LayoutInflater.from(context).inflate(R.layout.item_round_way_list, null);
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

            holder.backStartTimeTv = (TextView) view.findViewById(R.id.item_round_back_time);
            holder.backEndTimeTv = (TextView) view.findViewById(R.id.item_round_back_end_time);
            holder.backDptTv = (TextView) view.findViewById(R.id.item_round_back_dpt);
            holder.backDesTv = (TextView) view.findViewById(R.id.item_round_back_des);
            holder.backFlightTv = (TextView) view.findViewById(R.id.item_round_back_flight);
            holder.backCompanyTv = (TextView) view.findViewById(R.id.item_round_back_company);
            holder.backRateTv = (TextView) view.findViewById(R.id.item_round_back_rate);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Even positions get one icon and odd positions the other, whatever the flight data.
        if (i % 2 == 0) {
            holder.imgView.setImageResource(R.mipmap.icon_content_wifi);
        } else {
            holder.imgView.setImageResource(R.mipmap.icon_content_soft);
        }

        String temp1 = context.getString(R.string.compare_list_bj1);
        String temp2 = context.getString(R.string.compare_list_bj2);
        Map<String,Object> map = list.get(i);
        // A missing count shows as 1; a present count must be an Integer. The count sits between
        // two string resources, so the span bounds below come from their lengths.
        String str = temp1 + (map.get("count")==null?1:(Integer)map.get("count")) + temp2;

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#5079ee"));
        ForegroundColorSpan tailSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        ssb.setSpan(blackSpan, 0, temp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The blue span runs from the end of the first text to the start of the second, covering
        // the count at any digit length, e.g. count 7 gives a one-character span.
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
        String lowestChannel = map.get("lowestChannelName") == null ? "" : map.get("lowestChannelName").toString();
        String rate = map.get("onTimeRate") == null ? "" : map.get("onTimeRate").toString();
        int packagePrice;
        // The price key is read under the spelling pakeagePrice; its absence shows as 0, while a
        // Double value is truncated toward zero, e.g. 2450.8 shows as 2450.
        if(map.get("pakeagePrice")==null){
            packagePrice = 0;
        }else {
            packagePrice = map.get("pakeagePrice") instanceof Double ? ((Double)map.get("pakeagePrice")).intValue():(Integer)map.get("pakeagePrice");
        }

        holder.startTimeTv.setText(startTime);
        holder.endTimeTv.setText(endTime);
        holder.companyTv.setText(companyName);
        holder.rateTv.setText(rate);
        holder.departAirport.setText(departAirport);
        holder.reachAirport.setText(reachAirport);
        holder.flightNoTv.setText(flightNo);
        holder.originTv.setText(lowestChannel);
        holder.seatTypeTv.setText(seatType);
        holder.priceTv.setText(""+packagePrice);


        // returnFlight must be present and must be a map, since its keys are read below without a
        // null check on the map itself.
        Map<String,Object> returnMap = (Map<String,Object>)map.get("returnFlight");

        // Same rule as the outbound times: a present value must be at least 16 characters long,
        // and only indexes 11 to 15 are kept.
        String backStartTime = returnMap.get("startTime")==null?"":returnMap.get("startTime").toString().substring(11,16);
        String backEndTime = returnMap.get("endTime")==null?"":returnMap.get("endTime").toString().substring(11,16);
        String backCompanyName = returnMap.get("carrierName")==null?"":returnMap.get("carrierName").toString();
        String backDptAirport = returnMap.get("fromAirportName") == null ? "" : returnMap.get("fromAirportName").toString();
        String backReachAirport = returnMap.get("toAirportName") == null ? "" : returnMap.get("toAirportName").toString();
        String backFlightNo = returnMap.get("flightNo")==null?"":returnMap.get("flightNo").toString();

        holder.backStartTimeTv.setText(backStartTime);
        holder.backEndTimeTv.setText(backEndTime);
        holder.backDptTv.setText(backDptAirport);
        holder.backDesTv.setText(backReachAirport);
        holder.backFlightTv.setText(backFlightNo);
        holder.backCompanyTv.setText(backCompanyName);
        // The return rate field is always cleared, so a recycled row never keeps text from an
        // earlier bind.
        holder.backRateTv.setText("");

        return view;
    }

    /**
     * Caches both halves of one inflated row so findViewById runs once per row view; the back
     * fields belong to the return flight.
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

        TextView backStartTimeTv;
        TextView backEndTimeTv;
        TextView backCompanyTv;
        TextView backRateTv;
        TextView backDptTv;
        TextView backDesTv;
        TextView backFlightTv;

    }
}
