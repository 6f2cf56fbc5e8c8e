/*
 * The same flight-status search screen, hosted in a fragment: mode 0 searches by flight number and
 * mode 1 by route. The inflated view is kept in rootView and wired once by resetState; later
 * onCreateView calls detach it from its old parent and return it, so entered values and listeners
 * persist. Unlike the activity, the date rows show and send the raw DateUtils string, airport
 * codes live only in fields, and tab switching has no cursor. onClick opens the calendar and
 * airport pickers, onActivityResult writes their results, and search validates the visible text
 * and starts the next screen.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.home.adapter.FlightNoAdapter;
import com.jalsatro.bxtrip.price.NewCalendarActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.jalsatro.bxtrip.tools.FlightTrendsHelper;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.trends.AirportActivity;
import com.jalsatro.bxtrip.widget.DefinedGridView;
import com.jalsatro.bxtrip.widget.DefinedListView;
import com.jalsatro.bxtrip.widget.SlideTabBar;

import java.text.ParseException;

public class FlightDynamicFragment extends BaseFragment implements View.OnClickListener, SlideTabBar.TabBarChangeListener {
    /**
     * 0 means flight-number search and 1 means route search. It starts at 0 and only switchTab
     * changes it.
     */
    private int mode;
    /**
     * Inflated on the first onCreateView and reused afterwards, so every lookup in this class goes
     * through it.
     */
    private View rootView;
    private TextView dateView;
    private TextView returnDateView;
    //搜索页面的各种东西
    private DefinedListView flightHistoryList;
    private DefinedGridView placeHistoryGrid;
    private FlightNoAdapter flightHistoryAdapter;
    private FlightNoAdapter placeHistoryAdapter;
    /**
     * Airport codes with no view on screen. They stay null until a picker result or history click
     * sets them, and swapCities exchanges them with the names.
     */
    private String departCode;
    private String reachCode;

    /**
     * Click listeners go directly on the date and city text views, so onClick matches those view
     * ids rather than layout containers.
     */
    private void resetState() {
        rootView.findViewById(R.id.dynamic_flight_switch).setOnClickListener(this);
        rootView.findViewById(R.id.frg_btn_search).setOnClickListener(this);
        dateView = (TextView) rootView.findViewById(R.id.dynamic_flight_date);
        String[] dateStr = DateUtils.getDateAndWeekday(1);
        // The row shows the raw date string itself, and search later sends exactly this text as
        // the date.
        dateView.setText(dateStr[0]);
        TextView dynamic_flight_date_day = (TextView) rootView.findViewById(R.id.dynamic_flight_date_day);
        dynamic_flight_date_day.setText(dateStr[1]);

        TextView departCity = (TextView) rootView.findViewById(R.id.dynamic_flight_depart_city);
        TextView reachCity = (TextView) rootView.findViewById(R.id.dynamic_flight_reach_city);

        returnDateView = (TextView) rootView.findViewById(R.id.dynamic_flight_date1);
        TextView dynamic_flight_place_day = (TextView) rootView.findViewById(R.id.dynamic_flight_place_day);
        returnDateView.setText(dateStr[0]);
        dynamic_flight_place_day.setText(dateStr[1]);
        //注册展开日历的监听
        dateView.setOnClickListener(this);
        departCity.setOnClickListener(this);
        reachCity.setOnClickListener(this);
        returnDateView.setOnClickListener(this);
        //历史记录
        String[] flightHistories = FlightTrendsHelper.getFlightHistory(getActivity());
        String[] trendsHistories = FlightTrendsHelper.getTrendsHistory(getActivity());
        flightHistoryAdapter = new FlightNoAdapter(getActivity(), flightHistories, 0);
        placeHistoryAdapter = new FlightNoAdapter(getActivity(), trendsHistories, 1);
        flightHistoryAdapter.setParentAdapter(flightHistoryAdapter);
        placeHistoryAdapter.setParentAdapter(placeHistoryAdapter);
        flightHistoryList = (DefinedListView) rootView.findViewById(R.id.flight_dynamic_flight_history);
        flightHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null entry is ignored; otherwise the flight number is copied into the input
                // without searching.
                String flightNo = flightHistoryAdapter.getFlightNo(position);
                if (flightNo != null) {
                    EditText editText = (EditText) rootView.findViewById(R.id.dynamic_flight_no);
                    editText.setText(flightNo);
                }
            }
        });
        placeHistoryGrid = (DefinedGridView) rootView.findViewById(R.id.flight_dynamic_place_history);
        placeHistoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String flightNo = placeHistoryAdapter.getFlightNo(position);
                if (flightNo != null) {
                    // The split requires "departName&departCode@reachName&reachCode". For example,
                    // "A&CAN@B&NKG" sets departCode "CAN" and reachCode "NKG" and shows "A" and
                    // "B".
                    String[] place = flightNo.split("@");
                    String[] departs = place[0].split("&");
                    String[] reach = place[1].split("&");
                    departCode = departs[1];
                    reachCode = reach[1];
                    TextView textView1 = (TextView) rootView.findViewById(R.id.dynamic_flight_depart_city);
                    TextView textView2 = (TextView) rootView.findViewById(R.id.dynamic_flight_reach_city);
                    textView1.setText(departs[0]);
                    textView2.setText(reach[0]);
                }
            }
        });
        flightHistoryList.setAdapter(flightHistoryAdapter);
        placeHistoryGrid.setAdapter(placeHistoryAdapter);
    }

    /**
     * Only panel and history visibility change here; mode is set first and the keyboard is hidden
     * when entering route mode.
     */
    private void switchTab(int newMode) {
        mode = newMode;
        //根据状态切换
        LinearLayout dynamic_flight_panel = (LinearLayout) rootView.findViewById(R.id.dynamic_flight_panel);
        LinearLayout dynamic_flight_place_panel = (LinearLayout) rootView.findViewById(R.id.dynamic_flight_place_panel);
        if (mode == 1) {
            EditText editText = (EditText) rootView.findViewById(R.id.dynamic_flight_no);
            AppUtils.hideKeyboard(getActivity(), editText);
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
     * The names and the code fields swap together, so each code stays with its city.
     */
    private void swapCities() {
        TextView textView1 = (TextView) rootView.findViewById(R.id.dynamic_flight_depart_city);
        TextView textView2 = (TextView) rootView.findViewById(R.id.dynamic_flight_reach_city);

        String text1 = textView1.getText().toString().trim();
        String text2 = textView2.getText().toString().trim();

        // The swap runs if either name is non-empty. For example, depart "X" and reach "" become
        // depart "" and reach "X", with the codes exchanged too.
        if (!text1.equals("") || !text2.equals("")) {
            textView1.setText(text2);
            textView2.setText(text1);

            String temp = this.departCode;
            this.departCode = this.reachCode;
            this.reachCode = temp;
        }
    }

    private void search() {
        if (mode == 0) {
            //航班动态查询
            EditText flightNoText = (EditText) rootView.findViewById(R.id.dynamic_flight_no);
            // Trimmed and uppercased, so " ab123 " is sent and saved as "AB123".
            String flightNo = flightNoText.getText().toString().trim().toUpperCase();
            String selectedDate = dateView.getText().toString().trim();
            if ("".equals(flightNo)) {
                ToastUtils.showFlightNoTip(getActivity());
            } else {
                if (!selectedDate.equals("")) {
                    Intent intent = new Intent(getActivity(), FlightDetailActivity.class);
                    intent.putExtra("flight", flightNo);
                    // Here the sent date is the displayed text, which is already the raw date
                    // string.
                    intent.putExtra("date", selectedDate);
                    FlightTrendsHelper.saveFlightHistory(getActivity(), flightNo);
                    flightHistoryAdapter.setFlights(FlightTrendsHelper.getFlightHistory(getActivity()));
                    flightHistoryAdapter.notifyDataSetChanged();
                    startActivity(intent);
                } else {
                    ToastUtils.showStartTimeTip(getActivity());
                }
            }
        } else {
            //航程动态查询
            TextView dTextView = (TextView) rootView.findViewById(R.id.dynamic_flight_depart_city);
            TextView rTextView = (TextView) rootView.findViewById(R.id.dynamic_flight_reach_city);
            TextView dateTextView = (TextView) rootView.findViewById(R.id.dynamic_flight_date1);
            String departCity = dTextView.getText().toString().trim();
            String reachCity = rTextView.getText().toString().trim();
            String date = dateTextView.getText().toString().trim();

            // The checks run in order (depart name, reach name, then date), and only the first
            // failing one shows a tip.
            if (departCity.equals("")) {
                ToastUtils.showDepartCityTip(getActivity());
            } else if (reachCity.equals("")) {
                ToastUtils.showReachCityTip(getActivity());
            } else {
                if (!date.equals("")) {
                    // The codes came with the cities, from the airport picker or a history entry.
                    FlightTrendsHelper.saveTrendsHistory(getActivity(), departCity, departCode, reachCity, reachCode);
                    // Reloaded after saving, so the grid shows the new route before the next
                    // screen opens.
                    placeHistoryAdapter.setFlights(FlightTrendsHelper.getTrendsHistory(getActivity()));
                    placeHistoryAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), FlightDynamicListActivity.class);
                    intent.putExtra("departCity", departCity);
                    intent.putExtra("reachCity", reachCity);
                    intent.putExtra("departCode", departCode);
                    intent.putExtra("reachCode", reachCode);
                    intent.putExtra("date", date);
                    startActivity(intent);
                } else {
                    ToastUtils.showStartTimeTip(getActivity());
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_flight_dynamic, container, false);
            //所有的状态重置
            resetState();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onTabChanged(int tabIndex) {
        switchTab(tabIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001/1002 are the flight and route dates, 1101/1102 the departure and arrival cities. Any
        // result without data leaves the screen unchanged.
        if (data != null) {
            switch (requestCode) {
                case 1001:
                case 1002:
                    String date = data.getStringExtra("goDay");
                    // One branch serves both dates; the request code picks the date view and
                    // weekday label of the flight row or the route row.
                    TextView tv = (TextView) rootView.findViewById(requestCode == 1001 ? R.id.dynamic_flight_date : R.id.dynamic_flight_date1);
                    TextView tv2 = (TextView) rootView.findViewById(requestCode == 1001 ? R.id.dynamic_flight_date_day : R.id.dynamic_flight_place_day);
                    try {
                        // If parsing fails, the weekday label keeps its old text, while the date
                        // text is still replaced.
                        tv2.setText(DateUtils.getWeekday(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv.setText(date);
                    break;
                case 1101:
                case 1102:
                    // Only the city name is shown; the code is kept in the matching field for
                    // search and the next picker launch.
                    TextView city = (TextView) rootView.findViewById(requestCode == 1101 ? R.id.dynamic_flight_depart_city : R.id.dynamic_flight_reach_city);
                    city.setText(data.getStringExtra("name"));
                    if (requestCode == 1101) {
                        departCode = data.getStringExtra("code");
                    } else {
                        reachCode = data.getStringExtra("code");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.dynamic_flight_date:
            case R.id.dynamic_flight_date1:
                intent = new Intent(getActivity(), NewCalendarActivity.class);
                // v is the clicked date view, so its own text goes out as goDay, and its id picks
                // request code 1001 or 1002.
                intent.putExtra("goDay", ((TextView)v).getText().toString().trim());
                startActivityForResult(intent, v.getId() == R.id.dynamic_flight_date ? 1001 : 1002);
                break;
            case R.id.frg_btn_search:
                search();
                break;
            case R.id.dynamic_flight_switch:
                swapCities();
                break;
            case R.id.dynamic_flight_depart_city:
                intent = new Intent(getActivity(), AirportActivity.class);
                intent.putExtra("dataType", 0);
                // The current code is added as startCode or endCode only when a picker or history
                // entry has set it.
                if (departCode != null) {
                    intent.putExtra("startCode", departCode);
                }
                startActivityForResult(intent, 1101);
                break;
            case R.id.dynamic_flight_reach_city:
                intent = new Intent(getActivity(), AirportActivity.class);
                intent.putExtra("dataType", 0);
                if (reachCode != null) {
                    intent.putExtra("endCode", reachCode);
                }
                startActivityForResult(intent, 1102);
                break;
        }
    }
}
