/*
 * Shows every channel's price for one route, highlights the cheapest, and turns a chosen channel
 * into a booking link opened in WebViewActivity after a confirmation dialog. onCreate requests the
 * channel prices (request code 1) using the city codes from the launching intent. onSuccess loads
 * them into the adapter and sorts them ascending through PriceComparator, so position 0 is the
 * cheapest. Tapping a row or the bottom button records selectedPosition and requests the booking
 * URL (request code 2). That response goes to showJumpDialog, which reads the channel name at
 * selectedPosition for its title.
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
import com.jalsatro.bxtrip.price.adapter.OrderListAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class EasyGoDetailActivity extends BaseActivity implements View.OnClickListener, ResultListener, OrderListAdapter.ItemClickListener {

    private OrderListAdapter adapter;

    /**
     * Position of the row being booked; it must be set before requestBooking, because
     * showJumpDialog later reads the channel name at this position.
     */
    private int selectedPosition;

    private String selectedChannelId;

    private void showJumpDialog(final String link) {

        String msg = "使用过程中如有疑问，请直接联系相关服务商";

        String cancel = "取消";

        // The selected row must carry a channelName, since toString is called on it directly.
        String title = "即将跳转" + adapter.getItemData(selectedPosition).get("channelName").toString();

        // Only the confirming button gets a listener, which opens the returned link in
        // WebViewActivity; the cancel button is given null.
        DialogHelper.showTwoButtonDialog(this, msg, cancel, null, "好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(EasyGoDetailActivity.this, WebViewActivity.class);

                it.putExtra("link", link);
                startActivity(it);

            }
        }, title);
    }

    private void requestBooking(int index){

        Map<String, Object> itemData = adapter.getItemData(index);

        // A missing row makes the booking a no-op.
        if (itemData == null) {
            return;
        }

        // Date and channel come from the chosen row, and cities and airport codes from the
        // launching intent; missing row fields become empty strings, while absent extras are
        // passed as null.
        String departDate = itemData.get("flightDate") == null ? "": itemData.get("flightDate").toString();
        String channelId = itemData.get("channelId") == null ? "": itemData.get("channelId").toString();

        Intent it = getIntent();

        String fromCity = it.getStringExtra("fromCity");
        String toCity = it.getStringExtra("toCity");
        String toCityCode = it.getStringExtra("toCityCode");
        String fromCityCode = it.getStringExtra("fromCityCode");
        String toAirport = it.getStringExtra("toAirportCode");
        String fromAirport = it.getStringExtra("fromAirportCode");

        Call<Map<String, Object>> urlCall = new RequestManager().createRetrofit("http://203.0.113.20/").create(ApiService.class)
                .getSpecialPriceUrl(fromCityCode, fromCity, toCityCode, toCity, departDate,
                        channelId, toAirport, fromAirport);

        // Shows a loading message while waiting; the response arrives in onSuccess with request
        // code 2.
        new RequestManager().enqueueWithLoading(urlCall, this, 2, "正在加载数据...", true, this);
    }

    private void initViews(){
        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        findViewById(R.id.one_way_detail_bt_layout).setOnClickListener(this);

        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        ListView mList = (ListView) findViewById(R.id.one_way_detail_list);

        List<Map<String, Object>> items = new ArrayList<>();

        adapter = new OrderListAdapter(EasyGoDetailActivity.this, items);

        mList.setAdapter(adapter);

        adapter.setItemClickListener(this);

    }

    private void requestPrices(){
        Intent it = getIntent();

        // Only the two city codes select the route; the names and airport codes are used later,
        // when booking.
        String fromCity = it.getStringExtra("fromCityCode");
        String toCity = it.getStringExtra("toCityCode");
        Call<Map<String, Object>> call = new RequestManager().createRetrofit("http://203.0.113.20/").create(ApiService.class).getSpecialPriceDetail(fromCity, toCity);

        new RequestManager().enqueue(call, this, 1);
    }

    private void showCheapest(){

        List<Map<String, Object>> items = adapter.getItems();

        if (items == null || items.isEmpty()) {
            return;
        }

        // Sorts the list in place, cheapest first: prices 820, 599, 1020 become 599, 820, 1020.
        Collections.sort(items, new PriceComparator(true));

        Map<String, Object> item = items.get(0);

        String channelName = item.get("channelName") == null ? "" : item.get("channelName").toString();
        // Prices arrive as Double and are truncated to whole units, so 599.9 shows as 599; a
        // missing price counts as 0.
        int price = item.get("price") == null ? 0: (int) ((double) ((Double) item.get("price")));

        TextView cheapestChannel = (TextView) findViewById(R.id.one_way_detail_select_origen_name);

        TextView cheapestPrice = (TextView) findViewById(R.id.one_way_detail_select_origen_price);

        cheapestChannel.setText(channelName);

        cheapestPrice.setText(price + "");

        selectedChannelId = item.get("channelId").toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_easy_go_detail);

        initViews();

        requestPrices();
    }

    @Override
    public void onSuccess(Object response, int req) {

        Map<String, Object> mapResult = (Map<String, Object>) response;

        String errorCode = mapResult.get("code") == null ? "" : mapResult.get("code").toString();

        // req separates the two calls: 1 is the price list and 2 is the booking link; only code
        // "00000" is acted on, so other responses change nothing.
        if (req == 1) {

            if (errorCode.equals("00000")) {

                Map<String, Object> data = (Map<String, Object>) mapResult.get("data");

                List<Map<String, Object>> items = (List<Map<String, Object>>) data.get("channelPrices");

                adapter.setItems(items);

                // showCheapest runs before notifyDataSetChanged, so the redraw comes after the
                // sort.
                showCheapest();

                adapter.notifyDataSetChanged();

            }
        } else if (req == 2){

            if (errorCode.equals("00000")) {

                // For request 2, data is the booking URL itself.
                String url = mapResult.get("data").toString();

                showJumpDialog(url);

            }
        }
    }

    @Override
    public void onError(int req) {

    }

    @Override
    public void onCancel(int req) {

    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();

         if (vId == R.id.btn_back_layout) {
            finish();

        } else if (vId == R.id.one_way_detail_bt_layout) {

            // The bottom button books position 0, the row showCheapest displays as cheapest after
            // the ascending sort.
            selectedPosition = 0;

            requestBooking(0);

        }
    }

    @Override
    public void onItemClick(int position) {

         selectedPosition = position;

        requestBooking(position);

    }

    /**
     * Compares rows by their price field truncated to int, with a missing price counting as 0;
     * ascending puts the lowest first and false reverses the order.
     */
    class PriceComparator implements Comparator{

        private boolean ascending;

        public PriceComparator(boolean ascending) {
            this.ascending = ascending;
        }


        @Override
        public int compare(Object o1, Object o2) {

            Map<String, Object> item1 = (Map<String, Object>) o1;

            Map<String, Object> item2 = (Map<String, Object>) o2;

            int price1 = item1.get("price") == null ? 0: (int) ((double) ((Double) item1.get("price")));

            int price2 = item2.get("price") == null ? 0: (int) ((double) ((Double) item2.get("price")));

            if (ascending) {
                // Integer.compare gives the ordering without the overflow a plain subtraction
                // could hit.
                return Integer.compare(price1, price2);
            } else {
                return Integer.compare(price2, price1);
            }
        }
    }
}
