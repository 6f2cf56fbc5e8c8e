/*
 * Shows one flight's details. On create it sizes and starts an image banner, reads the flight
 * code, date and follow flag from the launching intent, and requests the flight record for the
 * logged-in user. The response map fills the header text, the departure and arrival panels, and
 * one inflated row per intermediate stop. The base activity's loading views are then swapped for
 * the content, an empty-result view or a failure view. The pending call is kept in a field so
 * onDestroy can cancel it, and both callbacks return early on a cancelled call.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.jalsatro.bannerview.Banner;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.GlideImageLoader;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, and only the back button is registered with it.
 */
public class FlightDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Follow flag from the "isFollow" extra, false when absent; it is set in initView.
     */
    private boolean isFollow;
    /**
     * The in-flight request. It is non-null once loadFlightDetail runs and is cancelled in
     * onDestroy.
     */
    private Call<Map<String, Object>> call;

    /**
     * Shows the base loading view, then enqueues an asynchronous request. The callbacks run when
     * it finishes, fill views by id, and end by calling hideAll, showNoResult or showFail.
     */
    private void loadFlightDetail(String uid, final String flight, String date) {
        super.showLoading();
        call = new RequestManager().createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getFlightInfoByCode(uid,flight, date);

        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                // A call cancelled by onDestroy can still reach this callback, and returning here
                // keeps it from touching the views of a destroyed activity.
                if (call.isCanceled())
                    return;

                Map<String, Object> result = response.body();
                // A null body is handled like a failed request, with a fail toast plus the
                // no-result view.
                if(result == null) {
                    ToastUtils.showFailToast(FlightDetailActivity.this);
                    showNoResult();
                    return;
                }

                // A missing code becomes the empty string, which fails the check below and leads
                // to the no-data branch.
                String code = result.get("code") == null ? "" : result.get("code").toString();
                if (code.equals("00000")) {

                    // A missing "data" or "airFerightList" falls back to an empty map, so every
                    // lookup below returns null and each field shows its default.
                    Map<String, Object> data = result.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) result.get("data");
                    Map<String, Object> info = data.get("airFerightList") == null ? new HashMap<String, Object>() : (Map<String, Object>) data.get("airFerightList");

                    // Mileage, duration and on-time rate show "--" when missing, while status,
                    // company and flight number show empty text.
                    String mileage = info.get("mileage") == null ? "--" : info.get("mileage").toString();
                    String status = info.get("flightStatus") == null ? "" : info.get("flightStatus").toString();
                    ((TextView) findViewById(R.id.flight_detail_status)).setText(status);
                    String fullCompany = info.get("fullCompany") == null ? "" : info.get("fullCompany").toString();
                    String flightNo = info.get("flightNO") == null ? "" : info.get("flightNO").toString();
                    ((TextView) findViewById(R.id.flight_detail_name)).setText(fullCompany + flightNo);
                    ((TextView) findViewById(R.id.flight_detail_distance)).setText(getString(R.string.text_fly_mileage) + mileage + getString(R.string.text_mileage_unit));
                    String duration = info.get("duration")==null?"--":info.get("duration").toString();
                    ((TextView) findViewById(R.id.flight_detail_time)).setText(getString(R.string.text_fly_time) + duration + getString(R.string.text_time_unit));
                    String onTimeRate = info.get("onTimeRate")==null?"--":info.get("onTimeRate").toString();
                    ((TextView) findViewById(R.id.flight_detail_rate)).setText(getString(R.string.text_fly_rate) + onTimeRate);

                    String real_date = info.get("planDptTime")==null?"":info.get("planDptTime").toString();
                    // Only the first ten characters of the planned timestamp are shown. Shorter or
                    // missing values leave the view's existing text unchanged.
                    if(real_date.length() >= 10) {
                        real_date = real_date.substring(0, 10);
                        ((TextView) findViewById(R.id.flight_detail_real_time)).setText(real_date);
                    }
                    real_date = info.get("planArrTime")==null?"":info.get("planArrTime").toString();
                    if(real_date.length() >= 10) {
                        real_date = real_date.substring(0, 10);
                        ((TextView) findViewById(R.id.flight_detail_end_real_time)).setText(real_date);
                    }

                    // A city's position sets its role: index 0 is departure, the last index is
                    // arrival, and every index in between gets a stop row. With one city only the
                    // departure branch runs; with none, no panel is filled, but hideAll still
                    // runs.
                    List<Map<String, Object>> citys = info.get("cities") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) info.get("cities");
                    for (int i = 0; i < citys.size(); i++) {
                        Map <String, Object> city = citys.get(i);
                        String airport = city.get("airport")==null?"":city.get("airport").toString();
                        if (i == 0) {
                            ((TextView) findViewById(R.id.flight_detail_start_airport)).setText(airport);
                            String dptTime = city.get("planDptTime")==null?"":city.get("planDptTime").toString();
                            String actDptDate = city.get("dptTime")==null?"":city.get("dptTime").toString();
                            // An actual departure time wins over the planned one and also retitles
                            // the label. Times keep the five characters before the last three, so
                            // "...08:35:00" shows "08:35", and values shorter than eight
                            // characters show "--".
                            if(!actDptDate.equals("")) {
                                ((TextView) findViewById(R.id.flight_detail_plan_time1)).setText(actDptDate.length() < 8 ? "--" : actDptDate.substring(actDptDate.length() - 8, actDptDate.length() - 3));
                                ((TextView) findViewById(R.id.flight_detail_plan_time_title1)).setText(getString(R.string.flight_time_sj));
                            }else
                                ((TextView) findViewById(R.id.flight_detail_plan_time1)).setText(dptTime.length() < 8 ? "--" : dptTime.substring(dptTime.length() - 8, dptTime.length() - 3));
                            String counter = city.get("counter")==null?"":city.get("counter").toString();
                            // An empty check-in counter shows "--", while an empty gate is shown
                            // blank.
                            if(counter.equals(""))
                                counter = "--";
                            ((TextView) findViewById(R.id.flight_detail_check_in_counter1)).setText(counter);
                            String gate = city.get("gate")==null?"":city.get("gate").toString();
                            ((TextView) findViewById(R.id.flight_detail_gate1)).setText(gate);
                            String temperature = city.get("temperature")==null?"":city.get("temperature").toString();
                            ((TextView) findViewById(R.id.flight_detail_start_airport_tmp)).setText(temperature);
                            String name = city.get("name")==null?"":city.get("name").toString();
                            ((TextView) findViewById(R.id.title_flight_detail_dpt)).setText(name);
                        } else if (i == citys.size() - 1) {
                            ((TextView) findViewById(R.id.flight_detail_end_airport)).setText(airport);
                            String planArrTime = city.get("planArrTime")==null?"":city.get("planArrTime").toString();
                            String actArrDate = city.get("arrActTime")==null?"":city.get("arrActTime").toString();
                            // Same rule as departure: an actual arrival replaces the planned one,
                            // retitles the label and is cut to hours and minutes the same way.
                            if(!actArrDate.equals("")) {
                                ((TextView) findViewById(R.id.flight_detail_end_plan_time1)).setText(actArrDate.length() < 8 ? "--" : actArrDate.substring(actArrDate.length() - 8, actArrDate.length() - 3));
                                ((TextView) findViewById(R.id.flight_detail_end_plan_time_title1)).setText(getString(R.string.flight_time_sjdd));
                            }else
                                ((TextView) findViewById(R.id.flight_detail_end_plan_time1)).setText(planArrTime.length() < 8 ? "--" : planArrTime.substring(planArrTime.length() - 8, planArrTime.length() - 3));
                            String luggage = city.get("luggage")==null?"":city.get("luggage").toString();
                            // An empty luggage value shows "--", while an empty terminal is shown
                            // blank.
                            if(luggage.equals(""))
                                luggage = "--";
                            ((TextView) findViewById(R.id.flight_detail_end_xl)).setText(luggage);
                            String arrTerminal = city.get("arrTerminal")==null?"":city.get("arrTerminal").toString();
                            ((TextView) findViewById(R.id.flight_detail_end_exit)).setText(arrTerminal);
                            String temperature = city.get("temperature")==null?"":city.get("temperature").toString();
                            ((TextView) findViewById(R.id.flight_detail_des_airport_tmp)).setText(temperature);
                            String name = city.get("name")==null?"":city.get("name").toString();
                            ((TextView) findViewById(R.id.title_flight_detail_des)).setText(name);
                        } else {
                            addStopView(city);
                        }
                    }
                    // Reached after every city is laid out; it swaps the loading view for the
                    // content.
                    hideAll();
                } else {
                    ToastUtils.showNoDataToast(FlightDetailActivity.this);
                    showNoResult();
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                if (call.isCanceled())
                    return;
                // Transport and conversion errors land here; the throwable is only logged before
                // the fail toast and failure view.
                Log.i("--->", "t :" + t.toString());
                ToastUtils.showFailToast(FlightDetailActivity.this);
                showFail();
            }
        });
    }

    /**
     * Inflates one stop row and appends it to the stops layout, so rows appear in city order. Each
     * call adds a new row and nothing clears earlier ones.
     */
    private void addStopView(Map<String, Object> city) {
        View stop = LayoutInflater.from(this).inflate(R.layout.item_flight_detail,null);
        TextView tv1 = (TextView) stop.findViewById(R.id.item_flight_detail_time1);
        TextView tv2 = (TextView) stop.findViewById(R.id.item_flight_detail_time2);
        TextView tv3 = (TextView) stop.findViewById(R.id.item_flight_detail_time3);
        // tv1 gets the planned arrival at the stop and tv3 the planned departure, each "--" when
        // missing. Unlike the end points, these values are shown whole, not cut to hours and
        // minutes.
        String dptTime = city.get("planArrTime")==null?"":city.get("planArrTime").toString();
        if(dptTime.equals(""))
            dptTime = "--";
        String arrTime = city.get("arrActTime")==null?"":city.get("arrActTime").toString();
        if(arrTime.equals(""))
            arrTime = "--";
        String planArrTime = city.get("planDptTime")==null?"":city.get("planDptTime").toString();
        if(planArrTime.equals(""))
            planArrTime = "--";
        String ptime = city.get("dptActTime")==null?"":city.get("dptActTime").toString();
        tv1.setText(dptTime);
        // The second time shows the actual arrival, falling back to the planned arrival when there
        // is none.
        if(arrTime.equals("--"))
            tv2.setText(dptTime);
        else
            tv2.setText(arrTime);
        tv3.setText(planArrTime);
        String airport = city.get("airport")==null?"":city.get("airport").toString();
        ((TextView) stop.findViewById(R.id.flight_detail_start_airport)).setText(airport);
        ((LinearLayout)findViewById(R.id.flight_detail_stops_layout)).addView(stop);
    }

    private void initView() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        Banner banner = ((Banner) findViewById(R.id.act_flight_detail_banner));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // deviceHeight is filled from getScreenWidth, so the banner spans the screen width with a
        // 1080:584 shape. For example, width 720 gives 584*720/1080 = 389 after integer division;
        // multiplying before dividing keeps the precision.
        int deviceHeight = DensityUtils.getScreenWidth(this);
        layoutParams.height = 584*deviceHeight/1080;
        layoutParams.width = deviceHeight;
        banner.setLayoutParams(layoutParams);

        List<Integer> images = new ArrayList<>();
        // Three local drawables cycle in the banner.
        images.add(R.mipmap.banner_01);
        images.add(R.mipmap.banner_02);
        images.add(R.mipmap.banner_03);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(3000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        findViewById(R.id.btn_back_flight_detail).setOnClickListener(this);

        // Reads the extras "isFollow", "flight" (upper-cased before the request) and "date".
        Intent intent = getIntent();
        isFollow = intent.getBooleanExtra("isFollow", false);
        String flight = intent.getStringExtra("flight").toUpperCase();
        String date = intent.getStringExtra("date");
        // The request runs last, after the views it fills and the back button are set up.
        loadFlightDetail(AppUtils.getLoginUserId(this), flight, date);

    }

    /**
     * This and the next two overrides only delegate to the base activity's view switching.
     */
    @Override
    public void showFail() {
        super.showFail();

    }

    @Override
    public void hideAll() {
        super.hideAll();
    }

    @Override
    public void showNoResult() {
        super.showNoResult();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.btn_back_flight_detail:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findLoadingViews and initView, which both look up views in
        // it.
        setContentView(R.layout.activity_flight_detail);
        super.findLoadingViews();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here makes any pending callback return early through its isCanceled check.
        // call is still null if the request was never started.
        if (call != null)
            call.cancel();
        super.onDestroy();
    }
}
