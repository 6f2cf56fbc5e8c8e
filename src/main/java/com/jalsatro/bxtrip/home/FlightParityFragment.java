/*
 * Screen activity where the user enters a flight search in one of three modes held in tripType:
 * one-way, round-trip and multi-leg. onClick opens airport and calendar pickers with
 * startActivityForResult. onActivityResult matches the request code and writes the picked name,
 * code or date into that panel's TextViews and into the matching flag or date field. switchTab
 * slides the cursor and shows one panel at a time. submitSearch reads the current panel and starts
 * the flight list activity with the collected extras. initCursor must have run before any tab
 * switch, because switchTab animates cursor by cursorWidth.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsatro.bannerview.Banner;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.home.adapter.MltFlightAdapter;
import com.jalsatro.bxtrip.price.NewCalendarActivity;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.GlideImageLoader;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.trends.AirportActivity;
import com.jalsatro.bxtrip.widget.DefinedListView;
import com.jalsatro.bxtrip.widget.SlideTabBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 机票比价
 */
public class FlightParityFragment extends BaseActivity implements
        View.OnClickListener,
        MltFlightAdapter.OnSegmentClickListener,
        SlideTabBar.TabBarChangeListener {
    /**
     * Indicator under the tabs; only animations move it, so its layout position stays at the left
     * edge and every animation offset is measured from there.
     */
    private ImageView cursor;
    /**
     * Set in initCursor to half the screen width, and also the step between tab positions: tab n
     * sits at n * cursorWidth. On a 1080 px screen this is 540, so tab 2 sits at 1080.
     */
    private int cursorWidth; //游标宽度
    /**
     * switchTab reads the old value to choose where the cursor animation starts before it
     * overwrites it; submitSearch branches on it.
     */
    private int tripType = 0; //飞机票类型  0：单程  1：往返  2：联程(多航段)

    /**
     * Set from the airport picker's "type" extra (0 gives true) and false before any pick;
     * swapCities exchanges it with the reach flag so each flag keeps describing the city shown
     * beside it.
     */
    private boolean oneWayDepartFlag; //单程中：出发城市类型  true：国内城市  false：国际城市(单程)
    private boolean oneWayReachFlag; //单程中：到达城市类型  true：国内城市  false：国际城市(单程)
    private boolean roundWayDepartFlag; //往返中：出发城市类型  true：国内城市  false：国际城市(往返)
    private boolean roundWayReachFlag; //往返中：到达城市类型  true：国内城市  false：国际城市(往返)

    /**
     * Date strings sent to the results screen, kept apart from the displayed month-day text;
     * initViews seeds them and calendar results replace them.
     */
    private String oneWayDate;
    private String roundWayDepartDate;
    private String roundWayBackDate;
    /**
     * Rows of the multi-leg list, one map per segment; the add button appends rows and
     * onSegmentClick removes them.
     */
    private MltFlightAdapter passengerAdapter;

    //----------------------切换标签--------------------------
    private void switchTab(int id) {
        // The start offset is the old tab index times cursorWidth and the end offset is the new
        // index times cursorWidth. Example: round-trip (1) to multi-leg (2) with cursorWidth 540
        // slides the cursor from 540 to 1080.
        Animation animation = null;
        switch (id) {
            case 0: //单程
                if (tripType == 1) { //从往返切换过来
                    animation = new TranslateAnimation(cursorWidth, 0, 0, 0);
                } else if (tripType == 2) { //联程切换到单程
                    animation = new TranslateAnimation(2 * cursorWidth, 0, 0, 0);
                }
                break;
            case 1: //往返
                if (tripType == 0) { //从单程切换过来
                    animation = new TranslateAnimation(0, cursorWidth, 0, 0);
                } else if (tripType == 2) { //联程切换到往返
                    animation = new TranslateAnimation(2 * cursorWidth, cursorWidth, 0, 0);
                }
                break;
            case 2: //联程
                if (tripType == 0) {
                    animation = new TranslateAnimation(0, 2 * cursorWidth, 0, 0);
                } else if (tripType == 1) { //往返切换到联程
                    animation = new TranslateAnimation(cursorWidth, 2 * cursorWidth, 0, 0);
                }
                break;
        }
        // fillAfter keeps the cursor drawn at its end offset after the animation. The next
        // animation starts from the old tab's offset, so the motion stays continuous.
        animation.setFillAfter(true);
        animation.setDuration(200); //设置动画持续时间
        cursor.startAnimation(animation);
        // Updated only after the animation is built, because the start offset depends on the
        // previous value.
        tripType = id;
        //显示对应的视图
        LinearLayout oneWay = findViewById(R.id.frg_parity_one_way_panel);
        LinearLayout roundWay = findViewById(R.id.frg_parity_round_way_panel);
        LinearLayout multi = findViewById(R.id.frg_parity_multipass_panel);
        // Exactly one of the three panels ends up visible. The multi-leg branch returns early
        // because it has already hidden the other two. Modes 0 and 1 fall through to hide the
        // multi-leg panel.
        if (tripType == 0) {
            oneWay.setVisibility(View.VISIBLE);
            roundWay.setVisibility(View.GONE);
        } else if (tripType == 1) {
            oneWay.setVisibility(View.GONE);
            roundWay.setVisibility(View.VISIBLE);
        } else {
            oneWay.setVisibility(View.GONE);
            roundWay.setVisibility(View.GONE);
            multi.setVisibility(View.VISIBLE);
            return;
        }
        multi.setVisibility(View.GONE);
    }

    //-------------------初始化视图-----------------------
    private void initViews() {
        //banner
        Banner banner = findViewById(R.id.frg_parity_banner);
        // Casting to LinearLayout.LayoutParams requires the banner's parent to be a LinearLayout.
        // Height keeps a 1080:584 ratio with integer division: width 1080 gives 584, width 720
        // gives 389 (389.33 truncated).
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        int holeWidth = DensityUtils.getScreenWidth(this);
        int bannerHeight = holeWidth * 584 / 1080;//根据图片比例算出高
        layoutParams.height = bannerHeight;
        layoutParams.width = holeWidth;
        banner.setLayoutParams(layoutParams);
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.banner_01);
        images.add(R.mipmap.banner_02);
        images.add(R.mipmap.banner_03);
        images.add(R.mipmap.banner_04);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        // Each slide shows for 3000 ms.
        banner.setDelayTime(3*1000);
        banner.start();

        //一键搜索按钮点击事件
        findViewById(R.id.frg_btn_search).setOnClickListener(this);

        //--- 单程 - 初始化视图 ---
        findViewById(R.id.frg_parity_one_way_switch).setOnClickListener(this);
        TextView oneWayDepartCity = findViewById(R.id.frg_parity_one_way_depart_city);
        TextView oneWayReachCity = findViewById(R.id.frg_parity_one_way_reach_city);
        findViewById(R.id.frg_parity_one_way_depart_layout).setOnClickListener(this);
        findViewById(R.id.frg_parity_one_way_reach_layout).setOnClickListener(this);

        //--- 多航班 - 初始化视图 ---
        DefinedListView multiPass = findViewById(R.id.frg_parity_multipass_list);
        // Starts with one empty map so the multi-leg list shows a single blank segment.
        List<Map<String, Object>> values = new ArrayList<>();
        values.add(new HashMap<String, Object>());
        passengerAdapter = new MltFlightAdapter(this, values);
        multiPass.setAdapter(passengerAdapter);
        passengerAdapter.setSegmentListener(this);

        //----初始化日期控件--
        String[] start = DateUtils.getDateAndWeekday(1);
        TextView oneWayDateText = findViewById(R.id.frg_parity_one_way_date);
        TextView oneWayDateTextDay = findViewById(R.id.frg_parity_one_way_day);
        oneWayDateText.setText(DateUtils.toChineseMonthDay(start[0]));
        oneWayDateTextDay.setText(start[1]);

        //--- 往返 - 初始化视图 ---
        TextView roundWayDptDate = findViewById(R.id.frg_parity_roundWay_dpt_date);
        TextView roundWayDptDateDay = findViewById(R.id.frg_parity_roundWay_dpt_day);
        findViewById(R.id.frg_parity_roundWay_date_layout).setOnClickListener(this);
        findViewById(R.id.frg_parity_roundWay_depart_layout).setOnClickListener(this);
        findViewById(R.id.frg_parity_roundWay_reach_layout).setOnClickListener(this);

        oneWayDate = start[0];
        roundWayDptDate.setText(DateUtils.toChineseMonthDay(start[0]));
        roundWayDptDateDay.setText(start[1]);

        findViewById(R.id.frg_parity_roundWay_switch).setOnClickListener(this);

        TextView roundWayBackDate = findViewById(R.id.frg_parity_roundWay_back_date);
        TextView roundWayBackDay = findViewById(R.id.frg_parity_roundWay_back_day);
        // The return date comes from a separate getDateAndWeekday(3) call, so the round-trip
        // defaults differ between departure and return.
        String[] end = DateUtils.getDateAndWeekday(3);
        roundWayBackDate.setText(DateUtils.toChineseMonthDay(end[0]));
        roundWayBackDay.setText(end[1]);

        roundWayDepartDate = start[0];
        this.roundWayBackDate = end[0];

        findViewById(R.id.frg_parity_add_trip).setOnClickListener(this); //点击增加航程按钮

        //----- 顶部导航栏切换事件 ------
        RadioGroup radioGroup = findViewById(R.id.frg_radioGroup);
        // Only the two radio buttons are mapped, and any other id returns with no change;
        // multi-leg mode is reached through onTabChanged from the SlideTabBar.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.frg_f_rb1: //单程
                        switchTab(0);
                        break;
                    case R.id.frg_f_rb2: //往返
                        switchTab(1);
                        break;
                    default:
                        return;
                }
            }
        });

        //单程 选择日期
        findViewById(R.id.frg_parity_one_way_date_layout).setOnClickListener(this);
    }

    //互换 单程与往返页面 出发、到达地
    private void swapCities(int index) {
        // Index 0 swaps the one-way panel and any other value swaps the round-trip panel. Names,
        // codes and the domestic flags move together, so a flag never describes the other city.
        if (index == 0) { //单程
            TextView oneWayDepartCity = findViewById(R.id.frg_parity_one_way_depart_city);
            TextView oneWayDepartCode = findViewById(R.id.frg_parity_one_way_depart_city_code);
            TextView oneWayReachCity = findViewById(R.id.frg_parity_one_way_reach_city);
            TextView oneWayReachCode = findViewById(R.id.frg_parity_one_way_reach_city_code);
            String departCity = oneWayDepartCity.getText().toString();
            String departCode = oneWayDepartCode.getText().toString();
            String reachCity = oneWayReachCity.getText().toString();
            String reachCode = oneWayReachCode.getText().toString();
            oneWayDepartCity.setText(reachCity);
            oneWayDepartCode.setText(reachCode);
            oneWayReachCity.setText(departCity);
            oneWayReachCode.setText(departCode);
            boolean tmp = oneWayDepartFlag;
            oneWayDepartFlag = oneWayReachFlag;
            oneWayReachFlag = tmp;
        } else { //往返
            TextView roundWayDepartCity = findViewById(R.id.frg_parity_roundWay_depart_city);
            TextView roundWayDepartCode = findViewById(R.id.frg_parity_roundWay_depart_city_code);
            TextView roundWayReachCity = findViewById(R.id.frg_parity_roundWay_reach_city);
            TextView roundWayReachCode = findViewById(R.id.frg_parity_roundWay_reach_city_code);
            String departCity = roundWayDepartCity.getText().toString();
            String departCode = roundWayDepartCode.getText().toString();
            String reachCity = roundWayReachCity.getText().toString();
            String reachCode = roundWayReachCode.getText().toString();
            roundWayDepartCity.setText(reachCity);
            roundWayDepartCode.setText(reachCode);
            roundWayReachCity.setText(departCity);
            roundWayReachCode.setText(departCode);
            boolean tmp = roundWayDepartFlag;
            roundWayDepartFlag = roundWayReachFlag;
            roundWayReachFlag = tmp;
        }
    }

    //初始化游标
    private void initCursor() {
        cursor = findViewById(R.id.cursor);
        int screenWidth = 0;
        // Width is read in pixels from the default display. The cursor is 2 dp tall with left
        // gravity, so TranslateAnimation offsets count from the left edge.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        cursorWidth = screenWidth / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cursorWidth, DensityUtils.dp2px(this, 2.0F));
        params.gravity = Gravity.LEFT;
        cursor.setLayoutParams(params);
    }

    /**
     * Both one-way and round-trip start OneWayFlightListActivity; the "type" and "isOneWay" extras
     * tell the two apart, and multi-leg mode does nothing.
     */
    private void submitSearch() {
        Intent intent;
        if (tripType == 0) { //单程
            TextView depart = findViewById(R.id.frg_parity_one_way_depart_city);
            TextView reach = findViewById(R.id.frg_parity_one_way_reach_city);
            TextView goDay = findViewById(R.id.frg_parity_one_way_date);

            String departCity = depart.getText().toString().trim();
            String reachCity = reach.getText().toString().trim();
            String goDayText = goDay.getText().toString().trim();
            String errorMessage;
            // Only the one-way branch validates input. The first empty field shows a toast and
            // stops the search, and trimming makes whitespace-only text count as empty.
            if ("".equals(departCity)) {
                errorMessage = "请选择出发城市~";
                ToastUtils.showToast(this, errorMessage);
                return;
            } else if (reachCity.equals("")) {
                errorMessage = "请选择到达城市~";
                ToastUtils.showToast(this, errorMessage);
                return;
            } else if (goDayText.equals("")) {
                errorMessage = getString(R.string.priceRemindStartTime);
                ToastUtils.showToast(this, errorMessage);
                return;
            }
            TextView oneWayDepartCode = findViewById(R.id.frg_parity_one_way_depart_city_code);
            TextView oneWayReachCode = findViewById(R.id.frg_parity_one_way_reach_city_code);
            String departCode = oneWayDepartCode.getText().toString();
            String reachCode = oneWayReachCode.getText().toString();

            intent = new Intent(this, OneWayFlightListActivity.class);
            // Sends the stored oneWayDate rather than the formatted month-day text shown on
            // screen.
            intent.putExtra("goDay", oneWayDate);
            intent.putExtra("dpt", departCity);
            intent.putExtra("des", reachCity);
            intent.putExtra("dptCode", departCode);
            intent.putExtra("desCode", reachCode);
            intent.putExtra("cabinType", "1");
            // cityType is true when at least one city is domestic and false only when both are
            // international; for example, a domestic departure and an international arrival give
            // true.
            if (oneWayReachFlag || oneWayDepartFlag) {
                intent.putExtra("cityType", true);
            } else {
                intent.putExtra("cityType", false);
            }
            intent.putExtra("type", 0);
            intent.putExtra("isOneWay", true);
        } else if (tripType == 1) { //往返
            // The round-trip branch sends names and codes untrimmed and without any empty check.
            TextView dpt = findViewById(R.id.frg_parity_roundWay_depart_city);
            TextView dptCode = findViewById(R.id.frg_parity_roundWay_depart_city_code);
            String departCity = dpt.getText().toString();
            TextView roundWayReachCity = findViewById(R.id.frg_parity_roundWay_reach_city);
            TextView roundWayReachCode = findViewById(R.id.frg_parity_roundWay_reach_city_code);
            String reachCity = roundWayReachCity.getText().toString();

            TextView roundWayDPTDate = findViewById(R.id.frg_parity_roundWay_dpt_date);
            TextView roundWayBackDate = findViewById(R.id.frg_parity_roundWay_back_date);

            intent = new Intent(this, OneWayFlightListActivity.class);
            // Dates come from the fields seeded in initViews and replaced by request 1002.
            intent.putExtra("goDay", roundWayDepartDate);
            intent.putExtra("backDay", this.roundWayBackDate);
            intent.putExtra("dpt", departCity);
            intent.putExtra("dptCode", dptCode.getText().toString());
            intent.putExtra("cabinType", "1");
            intent.putExtra("des", reachCity);
            intent.putExtra("desCode", roundWayReachCode.getText().toString());
            intent.putExtra("isOneWay", false);
            if (roundWayDepartFlag || roundWayReachFlag) {
                intent.putExtra("cityType", true);
            } else {
                intent.putExtra("cityType", false);
            }
            intent.putExtra("type", 1);
        } else { //联程
            // Multi-leg mode returns here, so startActivity is never reached.
            return;
        }
        startActivity(intent);
    }

    //-----------接口实现---------------
    @Override
    public void onSegmentClick(int position, int index) {
        // Copies every row except position into a new list and hands it to the adapter. Example:
        // rows 0, 1, 2 with position 1 keep rows 0 and 2. Any other index value is ignored.
        if (index == 3) { //删除按钮
            List<Map<String, Object>> flights = passengerAdapter.getFlights();
            List<Map<String, Object>> tmp = new ArrayList<>();
            for (int i = 0; i < flights.size(); i++) {
                if (i != position) {
                    tmp.add(flights.get(i));
                }
            }
            passengerAdapter.setFlights(tmp);
            passengerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabChanged(int index) {
        switchTab(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when a picker closes without setting a result; returning leaves all fields
        // as they were.
        if (data == null) {
            return;
        }
        // These request codes pair with the ones onClick sets: 1001 is the one-way date and 1002
        // the round-trip dates. 3101 and 3102 are the one-way departure and arrival cities; 3103
        // and 3104 are the same for round-trip.
        if (requestCode == 1001) {
            String goDay = data.getStringExtra("goDay");
            TextView tv = findViewById(R.id.frg_parity_one_way_date);
            TextView tv1 = findViewById(R.id.frg_parity_one_way_day);
            // A ParseException is only logged. The weekday label keeps its old text, while the
            // month-day text and oneWayDate are still updated.
            try {
                tv1.setText(DateUtils.getWeekday(goDay));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv.setText(DateUtils.toChineseMonthDay(goDay));
            oneWayDate = goDay;
        } else if (requestCode == 1002) {
            String goDay = data.getStringExtra("goDay");
            String backDay = data.getStringExtra("backDay");
            roundWayDepartDate = goDay;
            roundWayBackDate = backDay;

            TextView dptDate = findViewById(R.id.frg_parity_roundWay_dpt_date);
            TextView dptDateDay = findViewById(R.id.frg_parity_roundWay_dpt_day);
            try {
                dptDateDay.setText(DateUtils.getWeekday(goDay));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dptDate.setText(DateUtils.toChineseMonthDay(goDay));

            TextView backDate = findViewById(R.id.frg_parity_roundWay_back_date);
            TextView backDateDay = findViewById(R.id.frg_parity_roundWay_back_day);
            try {
                backDateDay.setText(DateUtils.getWeekday(backDay));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            backDate.setText(DateUtils.toChineseMonthDay(backDay));
        } else if (requestCode == 3101) {
            String name = data.getStringExtra("name");
            String code = data.getStringExtra("code");
            TextView tv = findViewById(R.id.frg_parity_one_way_depart_city);
            TextView tv1 = findViewById(R.id.frg_parity_one_way_depart_city_code);
            tv.setText(name);
            tv1.setText(code);
            // When the extra is absent the type defaults to 1, so the city counts as
            // international; only 0 marks it domestic.
            int type = data.getIntExtra("type", 1);
            if (type == 0) { //国内城市
                oneWayDepartFlag = true;
            } else {
                oneWayDepartFlag = false;
            }
        } else if (requestCode == 3102) {
            String name = data.getStringExtra("name");
            String code = data.getStringExtra("code");
            TextView tv = findViewById(R.id.frg_parity_one_way_reach_city);
            TextView tv1 = findViewById(R.id.frg_parity_one_way_reach_city_code);

            tv.setText(name);
            tv1.setText(code);
            int type = data.getIntExtra("type", 1);
            if (type == 0) { //国内城市
                oneWayReachFlag = true;
            } else {
                oneWayReachFlag = false;
            }
        } else if (requestCode == 3103) {
            String name = data.getStringExtra("name");
            String code = data.getStringExtra("code");
            TextView tv = findViewById(R.id.frg_parity_roundWay_depart_city);
            TextView tv1 = findViewById(R.id.frg_parity_roundWay_depart_city_code);
            tv.setText(name);
            tv1.setText(code);
            int type = data.getIntExtra("type", 1);
            if (type == 0) { //国内城市
                roundWayDepartFlag = true;
            } else {
                roundWayDepartFlag = false;
            }
        } else if (requestCode == 3104) {
            String name = data.getStringExtra("name");
            String code = data.getStringExtra("code");
            TextView tv = findViewById(R.id.frg_parity_roundWay_reach_city);
            TextView tv1 = findViewById(R.id.frg_parity_roundWay_reach_city_code);
            tv.setText(name);
            tv1.setText(code);
            int type = data.getIntExtra("type", 1);
            if (type == 0) { //国内城市
                roundWayReachFlag = true;
            } else {
                roundWayReachFlag = false;
            }
        }
    }

    //------------ 点击事件 -----------------------
    @Override
    public void onClick(View v) {
        Intent intent;
        // Picker cases set intent and requestCode and then break to the shared
        // startActivityForResult. Cases handled here return early, so that call never runs with
        // intent unset.
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.frg_btn_search: //一键搜索
                submitSearch();
                return;
            case R.id.frg_parity_one_way_switch: //互换
                swapCities(0);
                return;
            case R.id.frg_parity_one_way_depart_layout: //选择出发城市
                intent = new Intent(this, AirportActivity.class);
                intent.putExtra("dataType", 0);
                requestCode = 3101;
                break;
            case R.id.frg_parity_one_way_reach_layout: //选择到达城市
                intent = new Intent(this, AirportActivity.class);
                intent.putExtra("dataType", 0);
                requestCode = 3102;
                break;
            case R.id.frg_parity_one_way_date_layout: //单程 选择行程时间 --单程
                intent = new Intent(this, NewCalendarActivity.class);
                // The one-way calendar receives the current date, while the round-trip calendar
                // receives a "days" extra of 2 instead.
                intent.putExtra("goDay", oneWayDate);
                requestCode = 1001;
                break;
            case R.id.frg_parity_roundWay_switch:
                swapCities(1);
                return;
            case R.id.frg_parity_roundWay_date_layout: //选择往返时间
                intent = new Intent(this, NewCalendarActivity.class);
                intent.putExtra("days", 2);
                requestCode = 1002;
                break;
            case R.id.frg_parity_roundWay_depart_layout: //选择往返 - 出发城市
                intent = new Intent(this, AirportActivity.class);
                intent.putExtra("dataType", 0);
                requestCode = 3103;
                break;
            case R.id.frg_parity_roundWay_reach_layout: //选择往返 - 到达城市
                intent = new Intent(this, AirportActivity.class);
                intent.putExtra("dataType", 0);
                requestCode = 3104;
                break;
            case R.id.frg_parity_add_trip: //添加航程
                // Appends a blank segment map to the list from getFlights, then notifies the
                // adapter so the new row is drawn.
                passengerAdapter.getFlights().add(new HashMap<String, Object>());
                passengerAdapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
    }

    //----------------生命周期----------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_flight_parity);

        // initViews wires the panels and listeners, then initCursor sizes the cursor that
        // switchTab animates.
        initViews();

        initCursor();
    }
}
