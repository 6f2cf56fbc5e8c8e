/*
 * Lists special-price flights departing from the user's current city in a grid and opens
 * EasyGoDetailActivity for a tapped entry. onCreate builds the empty grid first, then requests
 * prices for the city if the application holds a location. The response arrives in onSuccess,
 * which flattens the grouped result into the adapter's list. Item clicks read that list back by
 * position and forward the route, date and channel fields as intent extras.
 */
package com.jalsatro.bxtrip.price;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.price.adapter.EasyGoAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class EasyGoActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private EasyGoAdapter adapter;

    /**
     * Builds a Retrofit client for a fixed base address and sends the special-price query for
     * fromCity; request code 2 tags the call, and this activity receives the result through
     * ResultListener.
     */
    private void requestData(String fromCity){

        Call<Map<String, Object>> call = new RequestManager().createRetrofit("http://203.0.113.10:8080/")

                .create(ApiService.class).getSpecialPrice(fromCity);

        new RequestManager().enqueue(call, this, 2);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frg_easy_go);

        // Views must exist before the request, since onSuccess writes into the adapter created
        // here.
        initViews();

        // Without a known location there is no city to query, so the screen closes at once; the
        // return keeps onCreate from sending a request after finish.
        if (((BxApplication) getApplication()).getLocation() == null) {
            finish();
            return;
        }
        requestData(((BxApplication) getApplication()).getLocation().getCity());

    }

    private void initViews(){

        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        List<Map<String, Object>> items = new ArrayList<>();

        adapter = new EasyGoAdapter(this, items);

        GridView gridView = (GridView) findViewById(R.id.frg_easy_go_grid);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<String, Object> item = adapter.getItemData(position);

                // Each field missing from the item becomes an empty string rather than null; the
                // dcity fields go out as the origin and the acity fields as the destination.
                String arno = item.get("dcityname") == null ? "" : item.get("dcityname").toString();
                String fromCityCode  = item.get("dcitycode") == null ? "": item.get("dcitycode").toString();
                String departNo = item.get("acityname") == null ? "" : item.get("acityname").toString();
                String toCityCode  = item.get("acitycode") == null ? "": item.get("acitycode").toString();
                String flightDate  = item.get("ddate") == null ? "": item.get("ddate").toString();
                String channelId  = item.get("grabchannelId") == null ? "": item.get("grabchannelId").toString();

                Intent it = new Intent(EasyGoActivity.this, EasyGoDetailActivity.class);

                it.putExtra("fromCity", arno);
                it.putExtra("fromCityCode", fromCityCode);
                it.putExtra("toCity", departNo);
                it.putExtra("toCityCode", toCityCode);
                it.putExtra("flightDate", flightDate);
                it.putExtra("channelId", channelId);

                startActivity(it);
            }
        });
    }

    @Override
    public void onSuccess(Object response, int req) {

        Map<String, Object> mapResult = (Map<String, Object>) response;

        String errorCode = mapResult.get("code") == null ? "" : mapResult.get("code").toString();

        // "00000" is the only code treated as success; any other or missing code shows a no-data
        // toast and leaves the grid as it was.
        if (errorCode.equals("00000")) {

            // data holds groups, each with an hlPrices list; the loops concatenate every group's
            // prices in order, so groups of 2 and 3 prices give a 5-cell grid.
            List<Map<String, Object>> rawItems = (List<Map<String, Object>>) mapResult.get("data");

            List<Map<String,Object>> items = new ArrayList<>();

            for (int i = 0; i < rawItems.size(); i++){

                Map<String, Object> item = rawItems.get(i);

                List<Map<String, Object>> children = (List<Map<String, Object>>) item.get("hlPrices");

                for (int j = 0; j < children.size(); j++){

                    items.add(children.get(j));

                }
            }

            adapter.setItems(items);

            adapter.notifyDataSetChanged();

        } else {
            ToastUtils.showToast(this, "暂无百元随心飞数据~");
        }
    }

    /**
     * Failures and cancellations are ignored, leaving the grid empty with no message.
     */
    @Override
    public void onError(int req) {

    }

    @Override
    public void onCancel(int req) {

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id ==  R.id.btn_back_layout) {

        finish();

        }
    }
}
