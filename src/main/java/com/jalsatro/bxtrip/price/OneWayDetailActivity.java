/*
 * Shows the fare details of one flight, or of an outbound and return pair, and lets the user book
 * through a sales channel. loadDetail chooses the request by whether a backDay extra exists: tag 1
 * for one-way and tag 3 for round trip. onSuccess fills the flight views and the channel list,
 * then showLowestChannel sorts the list by price and shows the cheapest channel as the default.
 * Booking from the bottom button or a list row sets selectedIndex and sends a tag 2 request. Its
 * response opens AutoSkipActivity with the link, the route extras and the name, id and price of
 * the channel at selectedIndex.
 */
package com.jalsatro.bxtrip.price;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.price.adapter.PackagePriceAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class OneWayDetailActivity extends BaseActivity implements View.OnClickListener,ResultListener,PackagePriceAdapter.ItemClickListener{
    private PackagePriceAdapter channelAdapter;
    /**
     * Id of the cheapest channel after sorting, set only by showLowestChannel and booked when the
     * bottom button is pressed.
     */
    private String selectedChannelId;
    /**
     * Adapter position of the channel being booked. It is assigned before every booking request
     * because the tag 2 response reads that entry for its name, id and price.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneway_detail);
        initViews();
        loadDetail();
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this,findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_one_way_detail).setOnClickListener(this);

        ListView list = (ListView) findViewById(R.id.one_way_detail_list);
        channelAdapter = new PackagePriceAdapter(this,new ArrayList<Map<String,Object>>());
        list.setAdapter(channelAdapter);
        channelAdapter.setItemClickListener(this);

        findViewById(R.id.one_way_detail_bt_layout).setOnClickListener(this);

        // The outbound date is always shown, and the return date only when a backDay extra was
        // passed, which is also what makes loadDetail request a round trip.
        String date = getIntent().getStringExtra("date");

        TextView tvDate = (TextView) findViewById(R.id.one_way_detail_date);
        tvDate.setText(date);

        TextView tvDateBack = (TextView) findViewById(R.id.one_way_detail_date_back);
        String dateBack = getIntent().getStringExtra("backDay");
        if(dateBack !=null){
            tvDateBack.setText(dateBack);
        }
    }

    private void loadDetail() {
        Intent intent = getIntent();
        String fromCity = intent.getStringExtra("dptCity");
        String toCity = intent.getStringExtra("desCity");
        String fromCityCode = intent.getStringExtra("dptCode");
        String toCityCode = intent.getStringExtra("desCode");

        String flightNos = intent.getStringExtra("flightNo");
        String date = intent.getStringExtra("date");

        String nextFlightNos = intent.getStringExtra("reFlightNo");
        String nextDate =  intent.getStringExtra("backDay");

        Map<String,Object> params = new HashMap<>();
        params.put("fromCityCode",fromCityCode);
        params.put("fromCityName",fromCity);
        params.put("toCityCode",toCityCode);
        params.put("toCityName",toCity);
        params.put("flightDate",date);
        params.put("flightNos",flightNos);

        ApiService apiService = new RequestManager().createRetrofit("http://203.0.113.20:8080/").create(ApiService.class);
        Call<Map<String,Object>> call;
        RequestManager manager ;
        int tag;
        // A missing backDay means one-way (tag 1, per-channel prices); otherwise a round trip (tag
        // 3, package prices with a nested return flight). onSuccess branches on these tags.
        if(nextDate == null){
            call = apiService.getOneWayDetail(fromCityCode, fromCity, toCityCode, toCity, date, flightNos);
            manager = new RequestManager();
            tag = 1;
        }else{
            call =  apiService.getRoundTripDetail(fromCityCode, fromCity, toCityCode, toCity, date, nextDate, flightNos, nextFlightNos);
            manager = new RequestManager();
            tag = 3;
        }
        manager.enqueue(call,this,tag);
    }



    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object data, int tag) {
        Map<String, Object> result = (Map<String, Object>) data;
        String code = result.get("code") == null?"":result.get("code").toString();
        if(tag==1){
            // Success requires code 00000 and a non-empty airFerightList; only its first entry is
            // used for both the channel list and the flight views.
            if(code.equals("00000") && !((List) ((Map) result.get("data")).get("airFerightList")).isEmpty()){
                Map<String,Object> map = (Map<String, Object>) result.get("data");
                List<Map<String,Object>> channelList =
                        (List<Map<String, Object>>) ((List<Map<String, Object>>) map.get("airFerightList")).get(0).get("allChannelPrice");
                channelAdapter.setItems(channelList);
                channelAdapter.setShowPackage(false);
                channelAdapter.notifyDataSetChanged();

                Map<String,Object> airFlightList =(Map<String, Object>) ((List<Map<String, Object>>) map.get("airFerightList")).get(0);

                String flightNo = airFlightList.get("flightNo")==null?"":airFlightList.get("flightNo").toString();
                String fromAirport = airFlightList.get("fromAirportName")==null?"":airFlightList.get("fromAirportName").toString();
                String fromCity = airFlightList.get("fromCityName")==null?"":airFlightList.get("fromCityName").toString();
                String toAirport = airFlightList.get("toAirportName")==null?"":airFlightList.get("toAirportName").toString();
                String toCity = airFlightList.get("toCityName")==null?"":airFlightList.get("toCityName").toString();
                String onTimeRate = airFlightList.get("onTimeRate")==null?"":airFlightList.get("onTimeRate").toString();
                String cabinType = airFlightList.get("cabinType")==null?"":airFlightList.get("cabinType").toString();
                String carrierName = airFlightList.get("carrierName")==null?"":airFlightList.get("carrierName").toString();
                // Keeps the characters at indices 11 to 15, which is the HH:mm part of a timestamp
                // laid out as yyyy-MM-dd HH:mm:ss.
                String startTime = airFlightList.get("startTime")==null?"":airFlightList.get("startTime").toString().substring(11,16);
                String endTime = airFlightList.get("endTime")==null?"":airFlightList.get("endTime").toString().substring(11,16);

                TextView tvStartTime = (TextView) findViewById(R.id.one_way_detail_start_time);
                TextView tvStartAir = (TextView) findViewById(R.id.one_way_detail_start_airport);
                TextView tvReachTime = (TextView) findViewById(R.id.one_way_detail_reach_time);
                TextView tvReachAir = (TextView) findViewById(R.id.one_way_detail_reach_airport);
                TextView tvOntime = (TextView) findViewById(R.id.one_way_detail_flight_ontime_rate);
                TextView tvCompany = (TextView) findViewById(R.id.one_way_detail_company);
                TextView tvFromCity = (TextView) findViewById(R.id.one_way_detail_from);
                TextView tvToCity = (TextView) findViewById(R.id.one_way_detail_to);

                tvStartTime.setText(startTime);
                tvReachTime.setText(endTime);
                tvStartAir.setText(fromAirport);
                tvReachAir.setText(toAirport);
                tvOntime.setText("准点率" +onTimeRate);
                tvCompany.setText(carrierName+flightNo);
                tvFromCity.setText(fromCity);
                tvToCity.setText(toCity);

                // Type 0 sorts by lowestPrice, falling back to pakeagePrice for channels that lack
                // it.
                showLowestChannel(0);
            }
            else{
                String errorMsg = "获取详情数据失败，请稍后再试~";
                ToastUtils.showToast(this,errorMsg);
            }
        }else if(tag == 2){
            if(code.equals("00000")){
                // On success the data field itself is the booking link passed on as the link
                // extra.
                String link = result.get("data").toString();
                Intent intent = new Intent(this, AutoSkipActivity.class);

                Intent originIntent = getIntent();
                String dptCity = originIntent.getStringExtra("dptCity");
                String desCity = originIntent.getStringExtra("desCity");
                String flightNo = originIntent.getStringExtra("flightNo");
                String date = originIntent.getStringExtra("date");
                intent.putExtra("dptCity",dptCity);
                intent.putExtra("desCity",desCity);
                intent.putExtra("flightNo", flightNo);
                intent.putExtra("date", date);
                // endDate carries backDay, so it is null for one-way bookings.
                intent.putExtra("endDate", originIntent.getStringExtra("backDay"));

                intent.putExtra("link", link);

                // Reads the channel chosen before the request; selectedIndex must still point at
                // it when this response arrives.
                Map<String,Object> map = channelAdapter.getItemData(selectedIndex);
                String channelName = map.get("channelName").toString();
                String channelId = map.get("channelId").toString();
                // Uses lowestPrice when present, else pakeagePrice. The cast truncates toward
                // zero, so 1234.7 becomes 1234.
                int lowestPrice = 0;
                if(map.get("lowestPrice") == null){
                    lowestPrice = (int)(((Double) map.get("pakeagePrice")).doubleValue());
                }else{
                    lowestPrice = (int)(((Double) map.get("lowestPrice")).doubleValue());
                }

                intent.putExtra("channelName",channelName);
                intent.putExtra("lowestPrice",lowestPrice);
                intent.putExtra("channelId",channelId);
                startActivity(intent);
            }
            else{
                String errorMsg = "获取预订信息失败，请稍后再试~";
                ToastUtils.showToast(this,errorMsg);
            }

        }else if(tag == 3){
            // Same guard as tag 1: a failed code or an empty flight list ends with a toast and
            // leaves the views unchanged.
            if(!code.equals("00000") || ((List) ((Map) result.get("data")).get("airFerightList")).isEmpty()){
                ToastUtils.showToast(this,"获取详情数据失败，请稍后再试~");
                return;
            }
            // Reveals the return-flight section, which only round-trip responses fill.
            findViewById(R.id.act_back_layout).setVisibility(View.VISIBLE);
            Map<String,Object> map = (Map<String, Object>) result.get("data");
            List<Map<String,Object>> channelList = null;
            // Round-trip rows come from allPakeagePrice, and the adapter switches to showing
            // package prices.
            channelList = (List<Map<String, Object>>) ((List<Map<String, Object>>) map.get("airFerightList")).get(0).get("allPakeagePrice");
            channelAdapter.setItems(channelList);
            channelAdapter.setShowPackage(true);
            channelAdapter.notifyDataSetChanged();

            Map<String,Object> airFlightList =(Map<String, Object>) ((List<Map<String, Object>>) map.get("airFerightList")).get(0);

            String flightNo = airFlightList.get("flightNo")==null?"":airFlightList.get("flightNo").toString();
            String fromAirport = airFlightList.get("fromAirportName")==null?"":airFlightList.get("fromAirportName").toString();
            String fromCity = airFlightList.get("fromCityName")==null?"":airFlightList.get("fromCityName").toString();
            String toAirport = airFlightList.get("toAirportName")==null?"":airFlightList.get("toAirportName").toString();
            String toCity = airFlightList.get("toCityName")==null?"":airFlightList.get("toCityName").toString();
            String onTimeRate = airFlightList.get("onTimeRate")==null?"":airFlightList.get("onTimeRate").toString();
            String cabinType = airFlightList.get("cabinType")==null?"":airFlightList.get("cabinType").toString();
            String carrierName = airFlightList.get("carrierName")==null?"":airFlightList.get("carrierName").toString();
            String startTime = airFlightList.get("startTime")==null?"":airFlightList.get("startTime").toString().substring(11,16);
            String endTime = airFlightList.get("endTime")==null?"":airFlightList.get("endTime").toString().substring(11,16);

            TextView tvStartTime = (TextView) findViewById(R.id.one_way_detail_start_time);
            TextView tvStartAir = (TextView) findViewById(R.id.one_way_detail_start_airport);
            TextView tvReachTime = (TextView) findViewById(R.id.one_way_detail_reach_time);
            TextView tvReachAir = (TextView) findViewById(R.id.one_way_detail_reach_airport);
            TextView tvOntime = (TextView) findViewById(R.id.one_way_detail_flight_ontime_rate);
            TextView tvCompany = (TextView) findViewById(R.id.one_way_detail_company);
            TextView tvFromCity = (TextView) findViewById(R.id.one_way_detail_from);
            TextView tvToCity = (TextView) findViewById(R.id.one_way_detail_to);

            tvStartTime.setText(startTime);
            tvReachTime.setText(endTime);
            tvStartAir.setText(fromAirport);
            tvReachAir.setText(toAirport);
            tvOntime.setText("准点率" + onTimeRate);
            tvCompany.setText(carrierName + flightNo);
            tvFromCity.setText(fromCity);
            tvToCity.setText(toCity);

            // The return leg is a nested map inside the first flight entry and is read with the
            // same keys and time slicing as the outbound leg.
            Map<String,Object> returnFlight = (Map<String, Object>) airFlightList.get("returnFlight");

            String returnFlightNo = returnFlight.get("flightNo")==null?"":returnFlight.get("flightNo").toString();
            String returnFromAirport = returnFlight.get("fromAirportName")==null?"":returnFlight.get("fromAirportName").toString();
            String returnFromCity = returnFlight.get("fromCityName")==null?"":returnFlight.get("fromCityName").toString();
            String returnToAirport = returnFlight.get("toAirportName")==null?"":returnFlight.get("toAirportName").toString();
            String returnToCity = returnFlight.get("toCityName")==null?"":returnFlight.get("toCityName").toString();
            String returnOnTimeRate = returnFlight.get("onTimeRate")==null?"":returnFlight.get("onTimeRate").toString();
            String returnCabinType = returnFlight.get("cabinType")==null?"":returnFlight.get("cabinType").toString();
            String returnCarrierName = returnFlight.get("carrierName")==null?"":returnFlight.get("carrierName").toString();
            String returnStartTime = returnFlight.get("startTime")==null?"":returnFlight.get("startTime").toString().substring(11,16);
            String returnEndTime = returnFlight.get("endTime")==null?"":returnFlight.get("endTime").toString().substring(11,16);

            TextView tvStartTimeBack = (TextView) findViewById(R.id.one_way_detail_start_time_back);
            TextView tvStartAirBack = (TextView) findViewById(R.id.one_way_detail_start_airport_back);
            TextView tvReachTimeBack = (TextView) findViewById(R.id.one_way_detail_reach_time_back);
            TextView tvReachAirBack = (TextView) findViewById(R.id.one_way_detail_reach_airport_back);
            TextView tvOntimeBack = (TextView) findViewById(R.id.one_way_detail_flight_ontime_rate_back);
            TextView tvCompanyBack = (TextView) findViewById(R.id.one_way_detail_company_back);
            TextView tvFromCityBack = (TextView) findViewById(R.id.one_way_detail_from_back);
            TextView tvToCityBack = (TextView) findViewById(R.id.one_way_detail_to_back);

            tvStartTimeBack.setText(returnStartTime);
            tvReachTimeBack.setText(returnEndTime);
            tvStartAirBack.setText(returnFromAirport);
            tvReachAirBack.setText(returnToAirport);
            tvOntimeBack.setText("准点率" + returnOnTimeRate);
            tvCompanyBack.setText(returnCarrierName + returnFlightNo);
            tvFromCityBack.setText(returnFromCity);
            tvToCityBack.setText(returnToCity);
            // Type 1 sorts by pakeagePrice only, matching the package rows loaded above.
            showLowestChannel(1);
        }

    }

    /**
     * Sorts the adapter's items cheapest first using the price field chosen by type, then shows
     * the first channel's name and price and remembers its id as the default booking choice.
     * Returns early on a null or empty list, leaving selectedChannelId unchanged.
     */
    private void showLowestChannel(int type) {
        List<Map<String, Object>> list = channelAdapter.getItems();
        if(list == null || list.isEmpty()){
            return;
        }
        Collections.sort(list, new PriceComparator(true,type));
        Map<String,Object> chanelMap = list.get(0);
        String channelName = chanelMap.get("channelName") == null?"":chanelMap.get("channelName").toString();

        // falls back to the package price when the channel has no lowest price
        String key = chanelMap.get("lowestPrice") == null?"pakeagePrice":"lowestPrice";
        // The price shown is truncated to an int, so 899.9 is displayed as 899.
        int lowestPrice = (int)((Double) chanelMap.get(key)).doubleValue();
        TextView tvSelectOrigen = (TextView) findViewById(R.id.one_way_detail_select_origen_name);
        TextView tvPrice = (TextView) findViewById(R.id.one_way_detail_select_origen_price);
        tvSelectOrigen.setText(channelName);
        tvPrice.setText(""+lowestPrice);
        selectedChannelId = chanelMap.get("channelId").toString();
    }

    /**
     * Orders channel maps by an integer price. sortType 1 reads pakeagePrice only, and any other
     * value reads lowestPrice and falls back to pakeagePrice; a missing price counts as 0 and
     * therefore sorts first in ascending order.
     */
    class PriceComparator implements Comparator{
        private boolean ascending;
        private int sortType;
        public PriceComparator(boolean ascending,int type){
            this.ascending = ascending;
            this.sortType = type;
        }
        @Override
        public int compare(Object o1, Object o2) {
            Map<String,Object> map1 = (Map<String, Object>) o1;
            Map<String,Object> map2 = (Map<String, Object>) o2;
            int price1 = 0;
            int price2 = 0;

            if(sortType == 1){
                price1 = map1.get("pakeagePrice")==null?0:(int)((Double) map1.get("pakeagePrice")).doubleValue();
                price2 = map2.get("pakeagePrice")==null?0:(int)((Double) map2.get("pakeagePrice")).doubleValue();
            }else{
                // Example: lowestPrice 500.8 gives 500; no lowestPrice and pakeagePrice 620.0
                // gives 620; neither key gives 0.
                price1 = map1.get("lowestPrice")!=null?(int)((Double) map1.get("lowestPrice")).doubleValue():map1.get("pakeagePrice")==null?0:(int)((Double) map1.get("pakeagePrice")).doubleValue();
                price2 = map2.get("lowestPrice")!=null?(int)((Double) map2.get("lowestPrice")).doubleValue():map2.get("pakeagePrice")==null?0:(int)((Double) map2.get("pakeagePrice")).doubleValue();
            }

            if(ascending){
                // Ascending returns -1 when price1 is smaller, so Collections.sort puts the
                // cheapest channel at index 0.
                return price1 == price2?0:(price1 > price2?1:-1);
            }else{
                return price1 == price2?0:(price1 > price2?-1:1);
            }
        }
    }



    @Override
    public void onCancel(int tag) {}


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back_one_way_detail:
                finish();
                break;
            case R.id.one_way_detail_bt_layout:
                // Records the default channel's position before sending the request, because the
                // tag 2 response looks it up by selectedIndex.
                selectedIndex = indexOfChannel(selectedChannelId);
                requestBooking(selectedChannelId);
                break;
        }
    }

    private void requestBooking(String channelId) {
        Intent intent = getIntent();
        String fromCity = intent.getStringExtra("dptCity");
        String toCity = intent.getStringExtra("desCity");
        String fromCityCode = intent.getStringExtra("dptCode");
        String toCityCode = intent.getStringExtra("desCode");
        String date = intent.getStringExtra("date");
        String nextStartAirportCode = intent.getStringExtra("toAirportCode");//第一航段到达机场
        String nextEndAirportCode =  intent.getStringExtra("fromAirportCode");//第一航段出发机场


        // Tag 2 routes the response to the booking branch of onSuccess and to the booking message
        // in onError.
        ApiService apiService = new RequestManager().createRetrofit("http://203.0.113.20:8080/").create(ApiService.class);
        Call<Map<String,Object>> call =
                apiService.getBookingLink(fromCityCode, fromCity, toCityCode, toCity, date, channelId, nextStartAirportCode, nextEndAirportCode);
        new RequestManager().enqueue(call, this, 2);
    }

    /**
     * Linear scan for the first item whose channelId matches. Returns -1 when none does, and every
     * item must have a channelId, since toString is called on it.
     */
    private int indexOfChannel(String channelId) {
        List<Map<String,Object>> list = channelAdapter.getItems();
        for(int i=0;i<list.size();i++){
            String cid = list.get(i).get("channelId").toString();
            if(channelId.equals(cid)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(int position) {
        // A tapped row overrides the default cheapest channel, and both the id and the position
        // come from that row.
        Map<String, Object> data = channelAdapter.getItemData(position);
        String channelId = data.get("channelId").toString();
        selectedIndex = position;
        requestBooking(channelId);
    }

    @Override
    public void onError(int tag) {
        // Detail failures (tags 1 and 3) and booking failures (tag 2) show different toasts; any
        // other tag shows nothing.
        if(tag == 1 || tag == 3){
            String errorMsg = "获取详情数据失败，请稍后再试~";
            ToastUtils.showToast(this,errorMsg);
        }else if(tag == 2){
            String errorMsg = "获取预订信息失败，请稍后再试~";
            ToastUtils.showToast(this,errorMsg);
        }
    }
}
