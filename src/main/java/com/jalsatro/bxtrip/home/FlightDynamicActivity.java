/*
 * A flight-status search screen with two modes: search by flight number (mode 0) and search by
 * route between two airports (mode 1). onCreate runs initViews once; it sizes the tab cursor and
 * the banner, fills both date rows from DateUtils, loads the two history lists and sets default
 * airport codes. onClick opens the calendar and airport pickers with request codes, and
 * onActivityResult writes each result to the visible text and to the fields departDate,
 * returnDate, departCode and reachCode. search reads those fields, not the displayed date text, to
 * build the intent for the next screen. The radio group and onTabChanged both lead to switchTab,
 * which changes mode and which panel is shown.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsatro.bannerview.Banner;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.home.adapter.FlightNoAdapter;
import com.jalsatro.bxtrip.price.NewCalendarActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.FlightTrendsHelper;
import com.jalsatro.bxtrip.tools.GlideImageLoader;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.trends.AirportActivity;
import com.jalsatro.bxtrip.widget.DefinedGridView;
import com.jalsatro.bxtrip.widget.DefinedListView;
import com.jalsatro.bxtrip.widget.SlideTabBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FlightDynamicActivity extends BaseActivity implements View.OnClickListener, SlideTabBar.TabBarChangeListener {
    /**
     * 0 means flight-number search and 1 means route search. It starts at 0, only switchTab
     * changes it, and search reads it to pick which form to check.
     */
    private int mode;
    private ImageView cursorView;
    /**
     * Half the screen width in pixels, so the cursor spans exactly one of the two tabs and moves
     * by this distance.
     */
    private int cursorWidth;
    private TextView dateView;
    /**
     * Date view of the route panel (dynamic_flight_date1). search reads the route date from this
     * row.
     */
    private TextView returnDateView;
    //搜索页面的各种东西
    private DefinedListView flightHistoryList;
    private DefinedGridView placeHistoryGrid;
    private FlightNoAdapter flightHistoryAdapter;
    private FlightNoAdapter placeHistoryAdapter;
    //搜索的东西
    private String departDate;
    private String returnDate;
    /**
     * Airport codes of the route form. Every writer updates the matching *_city_code text view as
     * well, so the screen and the search extras stay in step.
     */
    private String departCode;
    private String reachCode;

    private void initViews() {
        cursorView = (ImageView) findViewById(R.id.cursor);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080 px wide screen this gives a 540 px cursor, 2 dp tall, anchored at the left for
        // tab 0.
        cursorWidth = dm.widthPixels / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cursorWidth, DensityUtils.dp2px(this, 2.0f));
        params.gravity = Gravity.LEFT;
        cursorView.setLayoutParams(params);


        RadioGroup radioGp = (RadioGroup) findViewById(R.id.frg_dym_radioGroup);
        radioGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.frg_f_rb1:
                        switchTab(0);
                        break;
                    case R.id.frg_f_rb2:
                        switchTab(1);
                        break;

                }
            }
        });

        Banner banner = (Banner) findViewById(R.id.frg_fd_banner);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) banner.getLayoutParams();
        int width = DensityUtils.getScreenWidth(FlightDynamicActivity.this);
        // Keeps the 1080:584 image ratio at full screen width. Multiplying before dividing keeps
        // integer precision; for example, 720 * 584 / 1080 = 389 after truncation.
        layout.height = width * 584 / 1080;
        layout.width = width;
        banner.setLayoutParams(layout);
        // 添加图片资源
        List<Integer> imgs = new ArrayList<Integer>();
        imgs.add(R.mipmap.banner_01);
        imgs.add(R.mipmap.banner_02);
        imgs.add(R.mipmap.banner_03);
        imgs.add(R.mipmap.banner_04);
        // 设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // 设置图片
        banner.setImages(imgs);
        //设置滚动间隔
        banner.setDelayTime(3 * 1000);
        // 启动banner
        banner.start();

        findViewById(R.id.dynamic_flight_switch).setOnClickListener(this);
        findViewById(R.id.frg_btn_search).setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.dynamic_flight_date);
        // dateStr[0] is the date string and dateStr[1] its weekday label, for the offset 1 passed
        // to DateUtils.
        String[] dateStr = DateUtils.getDateAndWeekday(1);
        departDate = dateStr[0];
        // This local shadows the field. The field keeps the raw date for search, while the local
        // holds only the display text.
        String departDate = DateUtils.toChineseMonthDay(dateStr[0]);
        dateView.setText(departDate);

        TextView dynamic_flight_date_day = (TextView) findViewById(R.id.dynamic_flight_date_day);
        dynamic_flight_date_day.setText(dateStr[1]);
        returnDateView = (TextView) findViewById(R.id.dynamic_flight_date1);
        TextView dynamic_flight_place_day = (TextView) findViewById(R.id.dynamic_flight_place_day);
        // Both date rows start on the same day, with the same text, the same raw value in
        // returnDate and the same weekday label.
        returnDateView.setText(departDate);
        returnDate = dateStr[0];
        dynamic_flight_place_day.setText(dateStr[1]);
        //注册展开日历的监听
        findViewById(R.id.dynamic_flight_date_layout).setOnClickListener(this);
        findViewById(R.id.dynamic_flight_reach_layout).setOnClickListener(this);
        findViewById(R.id.dynamic_flight_depart_layout).setOnClickListener(this);
        findViewById(R.id.dynamic_flight_date1_layout).setOnClickListener(this);
        //历史记录
        String[] flightHistories = FlightTrendsHelper.getFlightHistory(this);
        String[] trendsHistories = FlightTrendsHelper.getTrendsHistory(this);
        // The third argument separates the two adapters: 0 for flight-number history and 1 for
        // route history. Each adapter is also set as its own parent adapter.
        flightHistoryAdapter = new FlightNoAdapter(this, flightHistories, 0);
        placeHistoryAdapter = new FlightNoAdapter(this, trendsHistories, 1);
        flightHistoryAdapter.setParentAdapter(flightHistoryAdapter);
        placeHistoryAdapter.setParentAdapter(placeHistoryAdapter);
        flightHistoryList = (DefinedListView) findViewById(R.id.flight_dynamic_flight_history);
        flightHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getFlightNo may return null, so the click only copies the stored flight number
                // into the input when one exists. It does not start a search.
                String flightNo = flightHistoryAdapter.getFlightNo(position);
                if (flightNo != null) {
                    EditText editText = (EditText) findViewById(R.id.dynamic_flight_no);
                    editText.setText(flightNo);
                }
            }
        });
        placeHistoryGrid = (DefinedGridView) findViewById(R.id.flight_dynamic_place_history);
        placeHistoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String flightNo = placeHistoryAdapter.getFlightNo(position);
                if (flightNo != null) {
                    // The split requires the form "departName&departCode@reachName&reachCode". For
                    // example, "A&CAN@B&NKG" gives departs = {"A","CAN"} and reach = {"B","NKG"}.
                    String[] place = flightNo.split("@");
                    String[] departs = place[0].split("&");
                    String[] reach = place[1].split("&");
                    departCode = departs[1];
                    reachCode = reach[1];
                    TextView textView1 = (TextView) findViewById(R.id.dynamic_flight_depart_city);
                    TextView textView2 = (TextView) findViewById(R.id.dynamic_flight_reach_city);
                    textView1.setText(departs[0]);
                    textView2.setText(reach[0]);
                    TextView code1 = (TextView) findViewById(R.id.dynamic_flight_reach_city_code);
                    // Both the code views and the fields are written, so a following search uses
                    // the codes shown on screen.
                    code1.setText(reachCode);
                    TextView code2 = (TextView) findViewById(R.id.dynamic_flight_depart_city_code);
                    code2.setText(departCode);
                }
            }
        });

        flightHistoryList.setAdapter(flightHistoryAdapter);
        placeHistoryGrid.setAdapter(placeHistoryAdapter);
        //默认城市代码
        TextView dynamic_flight_depart_city_code = (TextView) findViewById(R.id.dynamic_flight_depart_city_code);

        // Only the code views and fields get defaults here; the city name views are left as they
        // are. A history click, picker result or swap replaces these values.
        dynamic_flight_depart_city_code.setText("CAN");
        departCode = "CAN";
        TextView dynamic_flight_reach_city_code = (TextView) findViewById(R.id.dynamic_flight_reach_city_code);
        dynamic_flight_reach_city_code.setText("NKG");
        reachCode = "NKG";
    }

    /**
     * The cursor translation depends on the mode before the change: from 1 to 0 it slides from
     * cursorWidth to 0, and from 0 to 1 the other way.
     */
    private void switchTab(int newMode) {
        int cursorWidth = this.cursorWidth;
        Animation animation = null;
        switch (newMode) {
            case 0:
                if (mode == 1) {
                    animation = new TranslateAnimation(cursorWidth, 0, 0, 0);
                }
                break;
            case 1:
                if (mode == 0) {
                    animation = new TranslateAnimation(0, cursorWidth, 0, 0);
                }
                break;
        }
        // A TranslateAnimation moves only the drawing, so fill-after keeps the cursor shown under
        // the new tab once the 200 ms animation ends.
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorView.startAnimation(animation);

        // Assigned only after the animation is chosen, because that choice compares the new mode
        // with the previous one.
        mode = newMode;
        LinearLayout dynamic_flight_panel = (LinearLayout) findViewById(R.id.dynamic_flight_panel);
        LinearLayout dynamic_flight_place_panel = (LinearLayout) findViewById(R.id.dynamic_flight_place_panel);

        // Leaving flight-number mode hides the keyboard opened for the flight-number field, then
        // shows the route panel and route history.
        if (mode == 1) {
            EditText editText = (EditText) findViewById(R.id.dynamic_flight_no);
            AppUtils.hideKeyboard(this, editText);
            dynamic_flight_panel.setVisibility(View.GONE);
            dynamic_flight_place_panel.setVisibility(View.VISIBLE);
            placeHistoryGrid.setVisibility(View.VISIBLE);
            flightHistoryList.setVisibility(View.GONE);
        } else {
            dynamic_flight_panel.setVisibility(View.VISIBLE);
            dynamic_flight_place_panel.setVisibility(View.GONE);
            placeHistoryGrid.setVisibility(View.GONE);
            flightHistoryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Names, code views and code fields are swapped together. The locals named reachCode and
     * departCode shadow the fields, so the fields are reached through this.
     */
    private void swapCities() {
        TextView textView1 = (TextView) findViewById(R.id.dynamic_flight_depart_city);
        TextView textView2 = (TextView) findViewById(R.id.dynamic_flight_reach_city);

        String text1 = textView1.getText().toString().trim();
        String text2 = textView2.getText().toString().trim();

        // The swap runs if at least one name is non-empty. For example, depart "X" and reach ""
        // become depart "" and reach "X"; if both are empty nothing changes.
        if (!text1.equals("") || !text2.equals("")) {
            textView1.setText(text2);
            textView2.setText(text1);

            // Code views are set from the fields before the fields are swapped. Reversing these
            // two steps would show the same codes again.
            TextView reachCode = (TextView) findViewById(R.id.dynamic_flight_reach_city_code);
            reachCode.setText(this.departCode);
            TextView departCode = (TextView) findViewById(R.id.dynamic_flight_depart_city_code);
            departCode.setText(this.reachCode);
            String temp = this.departCode;
            this.departCode = this.reachCode;
            this.reachCode = temp;
        }
    }

    private void search() {
        if (mode == 0) {
            //航班动态查询
            EditText flightNoText = (EditText) findViewById(R.id.dynamic_flight_no);
            // The flight number is trimmed and uppercased, so " ab123 " is searched and saved as
            // "AB123".
            String flightNo = flightNoText.getText().toString().trim().toUpperCase();
            String selectedDate = dateView.getText().toString().trim();
            if ("".equals(flightNo)) {
                ToastUtils.showFlightNoTip(this);
            } else {
                // The check uses the displayed date text, but the extra sent is the raw departDate
                // field.
                if (!selectedDate.equals("")) {
                    Intent intent = new Intent(this, FlightDetailActivity.class);
                    intent.putExtra("flight", flightNo);
                    intent.putExtra("date", departDate);
                    // The history is saved and reloaded before startActivity, so the list is
                    // already current when the user returns.
                    FlightTrendsHelper.saveFlightHistory(this, flightNo);
                    flightHistoryAdapter.setFlights(FlightTrendsHelper.getFlightHistory(this));
                    flightHistoryAdapter.notifyDataSetChanged();
                    startActivity(intent);
                } else {
                    ToastUtils.showStartTimeTip(this);
                }
            }
        } else {
            //航程动态查询
            TextView dTextView = (TextView) findViewById(R.id.dynamic_flight_depart_city);
            TextView rTextView = (TextView) findViewById(R.id.dynamic_flight_reach_city);
            TextView dateTextView = (TextView) findViewById(R.id.dynamic_flight_date1);
            String departCity = dTextView.getText().toString().trim();
            String reachCity = rTextView.getText().toString().trim();
            String date = dateTextView.getText().toString().trim();

            // The checks run in order (depart name, reach name, then date text), and only the
            // first failing one shows its tip.
            if (departCity.equals("")) {
                ToastUtils.showDepartCityTip(this);
            } else if (reachCity.equals("")) {
                ToastUtils.showReachCityTip(this);
            } else {
                if (!date.equals("")) {
                    // The city names go into history together with the current codes, in the
                    // name&code@name&code form the grid click parses.
                    FlightTrendsHelper.saveTrendsHistory(this, departCity, departCode, reachCity, reachCode);
                    placeHistoryAdapter.setFlights(FlightTrendsHelper.getTrendsHistory(this));
                    placeHistoryAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(this, FlightDynamicListActivity.class);
                    intent.putExtra("departCity", departCity);
                    intent.putExtra("reachCity", reachCity);
                    intent.putExtra("departCode", departCode);
                    intent.putExtra("reachCode", reachCode);
                    // The route search sends returnDate, the raw value behind the route date row.
                    intent.putExtra("date", returnDate);
                    startActivity(intent);
                } else {
                    ToastUtils.showStartTimeTip(this);
                }
            }
        }

    }


    @Override
    public void onTabChanged(int selectedTabIndex) {
        switchTab(selectedTabIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result that carries an Intent is applied. The codes
        // match onClick: 1001 is the flight date, 1002 the route date, 1101 the depart airport and
        // 1102 the reach airport.
        if (data != null) {
            if (requestCode == 1001) {
                String date = data.getStringExtra("goDay");
                TextView tv = (TextView) findViewById(R.id.dynamic_flight_date);
                TextView tv2 = (TextView) findViewById(R.id.dynamic_flight_date_day);
                // If parsing fails, the weekday label keeps its old text while the date text and
                // field are still updated.
                try {
                    tv2.setText(DateUtils.getWeekday(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tv.setText(DateUtils.toChineseMonthDay(date));

                departDate = date;
            } else if (requestCode == 1002) {
                String date = data.getStringExtra("goDay");
                TextView tv = (TextView) findViewById(R.id.dynamic_flight_date1);
                TextView tv2 = (TextView) findViewById(R.id.dynamic_flight_place_day);
                try {
                    tv2.setText(DateUtils.getWeekday(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tv.setText(DateUtils.toChineseMonthDay(date));

                returnDate = date;
            } else if (requestCode == 1101) {
                String cityName = data.getStringExtra("name");
                String cityCode = data.getStringExtra("code");
                TextView city = (TextView) findViewById(R.id.dynamic_flight_depart_city);
                TextView code = (TextView) findViewById(R.id.dynamic_flight_depart_city_code);
                city.setText(cityName);
                code.setText(cityCode);
                departCode = cityCode;
            } else if (requestCode == 1102) {
                String cityName = data.getStringExtra("name");
                String cityCode = data.getStringExtra("code");
                TextView city = (TextView) findViewById(R.id.dynamic_flight_reach_city);
                TextView code = (TextView) findViewById(R.id.dynamic_flight_reach_city_code);
                city.setText(cityName);
                code.setText(cityCode);
                reachCode = cityCode;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker is started for a result; its request code decides which row onActivityResult
        // updates.
        Intent intent;
        switch (v.getId()) {
            case R.id.dynamic_flight_switch:
                swapCities();
                break;
            case R.id.dynamic_flight_depart_layout:
                intent = new Intent(this, AirportActivity.class);
                intent.putExtra("dataType", 0);
                // The current code is added as startCode or endCode only when it is non-null.
                if (departCode != null) {
                    intent.putExtra("startCode", departCode);
                }
                startActivityForResult(intent, 1101);
                break;
            case R.id.dynamic_flight_reach_layout:
                intent = new Intent(this, AirportActivity.class);
                intent.putExtra("dataType", 0);
                if (reachCode != null) {
                    intent.putExtra("endCode", reachCode);
                }
                startActivityForResult(intent, 1102);
                break;
            case R.id.dynamic_flight_date_layout:
                intent = new Intent(this, NewCalendarActivity.class);
                // The calendar gets the displayed month-day text as goDay, not the raw departDate
                // field.
                intent.putExtra("goDay", ((TextView) findViewById(R.id.dynamic_flight_date)).getText().toString().trim());
                startActivityForResult(intent, 1001);
                break;
            case R.id.dynamic_flight_date1_layout:
                intent = new Intent(this, NewCalendarActivity.class);
                intent.putExtra("goDay", ((TextView) findViewById(R.id.dynamic_flight_date1)).getText().toString());
                startActivityForResult(intent, 1002);
                break;
            case R.id.frg_btn_search:
                search();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_flight_dynamic);
        initViews();
    }
}
