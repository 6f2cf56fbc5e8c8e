/*
 * Binds round-trip rows to a layout through a cached ViewHolder; each row is a Map with the
 * outbound leg's fields at the top level and the return leg as a nested Map under returnFlight.
 * getView fills the outbound times, airports, carrier, rate, cabin, channel, offer count line and
 * package price in the same way as the one-way list. It then reads the nested map for the return
 * leg's times, airports, flight number and carrier, and clears the return-leg rate view. The icon
 * alternates with position parity, and setItems only swaps the list, so notifyDataSetChanged must
 * follow it.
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
 * 往返机票列表适配器
 */
public class RoundWayFlightAdapter extends BaseAdapter {
    private Context context;
    /**
     * One Map per round trip; the outbound keys sit at the top level and the return leg is the Map
     * stored under returnFlight.
     */
    private List<Map<String,Object>> items;

    public RoundWayFlightAdapter(Context context, List<Map<String, Object>> items) {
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
        // The position doubles as the id, so ids shift when setItems replaces the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            // The outbound views are found by the item_one_way_list ids, so this layout must
            // declare those alongside the item_round_back ones; each result is cached in the
            // holder saved in the tag.
            view = LayoutInflater.from(context).inflate(R.layout.item_round_way_list,null);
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
            holder.backTimeTv = (TextView) view.findViewById(R.id.item_round_back_time);
            holder.backEndTimeTv = (TextView) view.findViewById(R.id.item_round_back_end_time);
            holder.backDptTv = (TextView) view.findViewById(R.id.item_round_back_dpt);
            holder.backDesTv = (TextView) view.findViewById(R.id.item_round_back_des);
            holder.backFlightTv = (TextView) view.findViewById(R.id.item_round_back_flight);
            holder.backCompanyTv = (TextView) view.findViewById(R.id.item_round_back_company);
            holder.backRateTv = (TextView) view.findViewById(R.id.item_round_back_rate);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Even positions show icon_content_wifi and odd ones icon_content_soft, independent of the
        // row's data.
        if(position%2 == 0){
            holder.img.setImageResource(R.mipmap.icon_content_wifi);
        }else{
            holder.img.setImageResource(R.mipmap.icon_content_soft);
        }

        String str1 = context.getString(R.string.compare_list_bj1);
        String str2 = context.getString(R.string.compare_list_bj2);
        Map<String, Object> item = items.get(position);
        //各家机票数量
        int count = item.get("count") == null?1: (int) item.get("count");
        // A missing count shows 1 and a present one must be an Integer; with count 3 the number
        // span covers just the one character after str1.
        String numStr = str1+count+str2;
        SpannableStringBuilder ssb = new SpannableStringBuilder(numStr);
        // The prefix and suffix share one color and the count between them gets another, using the
        // same boundaries as the one-way list.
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
        // The price comes from pakeagePrice: a Double is truncated toward zero, so 1520.8 shows
        // 1520; null shows 0; any other value must be an Integer.
        if(item.get("pakeagePrice") instanceof Double)
            lowestPrice = (int) ((double)item.get("pakeagePrice"));
        else
            lowestPrice = item.get("pakeagePrice") == null?0: (int) item.get("pakeagePrice");

        // startTime and endTime were cut with substring(11,16), keeping indexes 11 to 15, the
        // HH:mm of a yyyy-MM-dd HH:mm:ss value; a present value shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        holder.startTimeTv.setText(startTime);
        holder.endTimeTv.setText(endTime);
        holder.companyTv.setText(carrierName);
        holder.rateTv.setText(onTimeRate);
        holder.startAirportTv.setText(fromAirportName);
        holder.reachAirportTv.setText(toAirportName);
        holder.flightTv.setText(flightNo);
        holder.originTv.setText(lowestChannelName);
        holder.seatTypeTv.setText(cabinType);
        // Concatenating with an empty string makes the price text; an int passed to setText would
        // be looked up as a string resource id.
        holder.priceTv.setText(""+lowestPrice);

        /*******************************    返程信息   ***********************************/
        Map<String,Object> returnFlight = (Map<String, Object>) item.get("returnFlight");
        //机票开始时间
        String startTime2 = returnFlight.get("startTime") == null?"":returnFlight.get("startTime").toString().substring(11,16);
        //机票结束时间
        String endTime2 = returnFlight.get("endTime") == null?"":returnFlight.get("endTime").toString().substring(11,16);
        //航空公司
        String carrierName2 = returnFlight.get("carrierName") == null?"":returnFlight.get("carrierName").toString();
        //出发机场
        String fromAirportName2 = returnFlight.get("fromAirportName") == null?"":returnFlight.get("fromAirportName").toString();
        //到达机场
        String toAirportName2 = returnFlight.get("toAirportName") == null?"":returnFlight.get("toAirportName").toString();
        //航班
        String flightNo2 = returnFlight.get("flightNo") == null?"":returnFlight.get("flightNo").toString();

        // Every row must carry a returnFlight Map; without one the reads above throw
        // NullPointerException. Its times are cut with the same substring(11,16), and its
        // onTimeRate is not read.
        holder.backTimeTv.setText(startTime2);
        holder.backEndTimeTv.setText(endTime2);
        holder.backDptTv.setText(fromAirportName2);
        holder.backDesTv.setText(toAirportName2);
        holder.backFlightTv.setText(flightNo2);
        holder.backCompanyTv.setText(carrierName2);
        // Cleared on every bind, so a recycled row never keeps old text in the return-leg rate
        // view.
        holder.backRateTv.setText("");

        return view;
    }

    /**
     * Holds the outbound views and the seven return-leg views, found once per inflated row and
     * reused while the row is recycled.
     */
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

        TextView backTimeTv;
        TextView backEndTimeTv;
        TextView backDptTv;
        TextView backDesTv;
        TextView backFlightTv;
        TextView backCompanyTv;
        TextView backRateTv;
    }
}
