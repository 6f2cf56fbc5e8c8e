/*
 * Shows the flights between two places on one date, all taken from the launching Intent, loaded
 * page by page from a remote API with pull-down refresh and pull-up paging. Replies come back
 * through the ResultListener callbacks, tagged 1 for list pages and 2 for follow toggles. Each
 * page is kept twice: as the full fetched list and as the list on screen. Two popup filters, for
 * departure time slot and for airline, re-filter the full list locally and are also sent with
 * every page request. onCreate must build both filter adapters before its first loadFlights call,
 * because that call reads their selections.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.home.adapter.FilterAdapter;
import com.jalsatro.bxtrip.home.adapter.FlightDynamicAdapter;
import com.jalsatro.bxtrip.home.explore.ShareFlightDialog;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import retrofit2.Call;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 航班动态列表activity
 *
 */
public class FlightDynamicListActivity extends BaseActivity implements View.OnClickListener, ResultListener, FlightDynamicAdapter.OnFocusClickListener {
    //航班动态列表listview
    private PullToRefreshListView flightListView;
    //航班动态列表adapter
    private FlightDynamicAdapter flightAdapter;
    //航班时间弹框筛选
    private PopupWindow timeFilterPopup;
    //航空公司弹框筛选
    private PopupWindow companyFilterPopup;

    /**
     * Adapter of the time-slot popup; its selected position is sent to the server and is used by
     * filterByTimeSlot.
     */
    private FilterAdapter timeFilterAdapter;
    /**
     * Adapter of the airline popup; it starts empty and gets its entries from the companyList of
     * each page response.
     */
    private FilterAdapter companyFilterAdapter;
    //航班动态请求call
    private Call<Map<String, Object>> listCall;
    /**
     * Call of the latest follow or unfollow request, tagged 2 when it is enqueued.
     */
    private Call<Map<String, Object>> followCall;
    //航班筛选时间段
    private final String[] timeSlots = new String[]{"00:01-10:00 ", "10:00-14:00 ",
            "14:00-19:00 ", "19:00-23:59 "};

    //第几页
    private int pageNo = 1;
    /**
     * Number of flights asked for on each page request.
     */
    private final int pageSize = 15;
    private final int maxPageSize = 10;
    /**
     * onSuccess reads this to decide whether the page replaces the lists or is appended to them.
     * It holds the value from the most recent loadFlights call.
     */
    private boolean isRefresh;//是否刷新
    private boolean showLoading; //是否显示加载控件
    private int followPosition;//关注的位置

    /**
     * Wires the header buttons and the list, and puts the city names from the Intent into the
     * title.
     */
    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_flight_list).setOnClickListener(this);
        findViewById(R.id.btn_flight_list_share).setOnClickListener(this);
        findViewById(R.id.flight_list_filter_time).setOnClickListener(this);
        findViewById(R.id.flight_list_filter_company).setOnClickListener(this);

        flightListView = (PullToRefreshListView) findViewById(R.id.flight_dynamic_listView);
        flightAdapter = new FlightDynamicAdapter(this, new ArrayList<Map<String, Object>>());
        flightAdapter.setFocusListener(this);
        flightListView.setAdapter(flightAdapter);
        flightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail screen gets the search date from this screen's Intent, not a date
                // from the flight row. isFollow falls back to false when the row has no such key.
                Intent intent = new Intent(FlightDynamicListActivity.this, FlightDetailActivity.class);
                Map<String, Object> map = flightAdapter.getFlight(i);
                String flightNo = map.get("flightNo") == null ? "" : map.get("flightNo").toString();
                boolean isFollow = map.get("isFollow") == null ? false : (boolean) map.get("isFollow");
                String date = getIntent().getStringExtra("date");
                intent.putExtra("flight", flightNo);
                intent.putExtra("date", date);
                intent.putExtra("isFollow", isFollow);
                startActivity(intent);
            }
        });

        flightListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "下拉刷新");
                // Pull-down starts again from page 1, and onSuccess then replaces both lists
                // because isRefresh is true.
                pageNo = 1;
                loadFlights(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "上拉加载更多");
                // Pull-up asks for the current pageNo without a loading view. onSuccess raises
                // pageNo only after a page that holds data, so a failed page is asked for again on
                // the next pull.
                loadFlights(false, false);
            }
        });
        Intent intent = getIntent();
        String departCity = intent.getStringExtra("departCity");
        String reachCity = intent.getStringExtra("reachCity");
        ((TextView) findViewById(R.id.title_flight_list_dpt)).setText(departCity);
        ((TextView) findViewById(R.id.title_flight_list_des)).setText(reachCity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_danamic_list);
        super.findLoadingViews();
        initViews();
        initTimeFilter();
        initCompanyFilter();
        // The first load runs after both filter adapters exist, since loadFlights reads their
        // selections.
        loadFlights(true, true);
    }

    /**
     * 加载航班动态列表
     */
    private void loadFlights(boolean isRefresh, boolean showLoading) {
        // These flags are stored on the activity so that onSuccess can read them when the reply
        // arrives.
        this.isRefresh = isRefresh;
        this.showLoading = showLoading;
        Intent intent = getIntent();
        String departCode = intent.getStringExtra("departCode");
        String reachCode = intent.getStringExtra("reachCode");
        String date = intent.getStringExtra("date");
        // The request carries the current time-slot position and airline value, so the server
        // filters as well as the local filter code. The page number comes from the pageNo field,
        // not from an argument.
        requestFlightList(
                AppUtils.loadLoginUser(this).getUserName(), pageSize,
                date, departCode, reachCode, timeFilterAdapter.getSelectedPosition(),
                companyFilterAdapter.getSelectedValue(), isRefresh, this.showLoading
        );
    }

    /**
     * 起飞和目的地
     */
    private void requestFlightList(String username, int pageSize, String date,
                                   String departCode, String desCode,
                                   int timeSlot, String company, boolean isRefresh,
                                   boolean showLoading) {
        //创建retrofit
        this.isRefresh = isRefresh;
        // Only a first load or a pull-down shows the loading view; a pull-up relies on the list's
        // own footer.
        if (showLoading) {
            super.showLoading();
        }
        // A new Retrofit service is built for each request. The call is kept in listCall.
        listCall = new RequestManager()
                .createRetrofit("http://203.0.113.10:8080/")
                .create(ApiService.class)
                .getFlightInfoByPlace(username, pageSize, this.pageNo, date, departCode,
                        desCode, timeSlot, company);
        // Tag 1 lets onSuccess and onError tell a list reply from a follow reply, which uses 2.
        new RequestManager().enqueue(listCall, this, 1);
    }

    /**
     * 初始化时间筛选控件
     */
    private void initTimeFilter() {
        //初始化时间筛选项
        String[] timeAry = this.getResources().getStringArray(R.array.filterTimeAry);
        // Each entry joins timeSlots[i] with the resource label i, and its code is i + 1, so codes
        // run "1" to "4". The loop runs over the resource array, so that array must not have more
        // entries than timeSlots.
        List<FilterBean> timeData = new ArrayList<>();
        for (int i = 0; i < timeAry.length; i++) {
            String value = timeSlots[i] + timeAry[i];
            String code = String.valueOf(i + 1);
            timeData.add(new FilterBean(value, "no", code));
        }
        //初始化弹框
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.layout_filter_popup, null);
        // Tapping the empty area of the popup layout closes the popup.
        contentView.findViewById(R.id.flight_list_popup_empty_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (timeFilterPopup.isShowing()) {
                            timeFilterPopup.dismiss();
                        }
                    }
                });
        timeFilterPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The background drawable together with outside-touchable lets a touch outside the popup
        // close it. Focusable lets the popup take key input, so back closes it.
        timeFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        timeFilterPopup.setOutsideTouchable(true);
        timeFilterPopup.setFocusable(true);
        // Every way of closing the popup resets the time button to its unselected color.
        timeFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateFilterTextColor(true, false);
            }
        });

        //初始化弹框listview
        ListView timeListView = (ListView) contentView.findViewById(R.id.filter_list_view);
        // The time entries are fixed and built above, unlike the airline entries.
        timeFilterAdapter = new FilterAdapter(0, timeData, this);
        timeListView.setAdapter(timeFilterAdapter);
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FilterBean bean = timeFilterAdapter.getFilter(i);
                bean.getCode();
                // Marks only the tapped entry as "yes" and all others as "no", so at most one slot
                // is selected.
                List<FilterBean> beans = timeFilterAdapter.getFilters();
                for (int j = 0; j < beans.size(); j++) {
                    FilterBean item;
                    if (j == i) {
                        item = beans.get(j);
                        item.setSelected("yes");
                    } else {
                        item = beans.get(j);
                        item.setSelected("no");
                    }
                }
                timeFilterAdapter.notifyDataSetChanged();
                timeFilterPopup.dismiss();
                // Choosing a slot re-filters the flights already loaded, applying time and then
                // airline. No new request is sent.
                applyCompanyFilter();
                updateFilterTextColor(true, false);
            }
        });
    }

    /**
     * 初始化航空公司控件
     */
    private void initCompanyFilter() {
        // Same popup setup as the time filter, but closing it resets the airline button instead.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_filter_popup, null);
        contentView.findViewById(R.id.flight_list_popup_empty_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (companyFilterPopup.isShowing()) {
                            companyFilterPopup.dismiss();
                        }
                    }
                });
        companyFilterPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        companyFilterPopup.setBackgroundDrawable(new BitmapDrawable());
        companyFilterPopup.setOutsideTouchable(true);
        companyFilterPopup.setFocusable(true);
        companyFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateFilterTextColor(false, false);
            }
        });

        //初始化弹框listview
        ListView companyListView = (ListView) contentView.findViewById(R.id.filter_list_view);

        // The list starts empty and is filled by onSuccess from each page's companyList.
        List<FilterBean> companyData = new ArrayList<>();
        companyFilterAdapter = new FilterAdapter(1, companyData, this);
        companyListView.setAdapter(companyFilterAdapter);
        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice: the tapped entry becomes "yes" and every other entry "no".
                List<FilterBean> beans = companyFilterAdapter.getFilters();
                for (int j = 0; j < beans.size(); j++) {
                    FilterBean item;
                    if (j == i) {
                        item = beans.get(j);
                        item.setSelected("yes");
                    } else {
                        item = beans.get(j);
                        item.setSelected("no");
                    }
                }
                companyFilterAdapter.setFilters(beans);
                companyFilterAdapter.notifyDataSetChanged();
                companyFilterPopup.dismiss();
                // Re-filters the loaded flights locally with the new airline and the current time
                // slot.
                applyCompanyFilter();
                updateFilterTextColor(false, false);
            }
        });
    }

    /**
     * 更新筛选按钮字体颜色
     */
    private void updateFilterTextColor(boolean isTime, boolean isSelected) {
        // Only the label color changes: highlight when isSelected is true, the default grey when
        // false.
        TextView textView;
        ImageView trigon;
        String color;
        if (isTime) {
            textView = (TextView) findViewById(R.id.flight_list_filter_time_tv);
            trigon = (ImageView) findViewById(R.id.flight_list_filter_time_trigon);
            color = isSelected ? "#40a8ff" : "#333333";
        } else {
            textView = (TextView) findViewById(R.id.flight_list_filter_company_tv);
            trigon = (ImageView) findViewById(R.id.flight_list_filter_time_trigon);
            color = isSelected ? "#40a8ff" : "#333333";
        }
        textView.setTextColor(Color.parseColor(color));
    }

    /**
     * 应用航司筛选
     */
    private void applyCompanyFilter() {
        String selectedCode;
        // A null selection is treated as "all", so no airline filter is applied.
        if (companyFilterAdapter.getSelectedValue() == null) {
            selectedCode = "all";
        } else {
            selectedCode = companyFilterAdapter.getSelectedValue();
        }
        // The time filter runs first on the full list, and the airline filter then narrows that
        // result.
        List<Map<String, Object>> timeFilterData = filterByTimeSlot();
        List<Map<String, Object>> result = new ArrayList<>();
        //航班号为关键字段,进行过滤操作
        if (!selectedCode.equals("all")) {
            for (int i = 0; i < timeFilterData.size(); i++) {
                Map<String, Object> item = timeFilterData.get(i);
                // The first two characters of flightNo are taken as the airline code, e.g.
                // "MU5101" gives "MU". The comparison ignores case, and every item needs a
                // flightNo at least two characters long.
                String flightNo = item.get("flightNo").toString().substring(0, 2);
                if (selectedCode.equalsIgnoreCase(flightNo)) {
                    result.add(item);
                }
            }
            // The screen shows the filtered subset. The full list in the adapter stays unchanged,
            // so choosing another filter later still starts from all loaded flights.
            flightAdapter.setFlights(result);
        } else {
            flightAdapter.setFlights(timeFilterData);
        }
        flightAdapter.notifyDataSetChanged();
    }

    /**
     * 应用时间筛选
     */
    private List<Map<String, Object>> filterByTimeSlot() {
        //当前选中的时间段
        int timeSlotPosition = timeFilterAdapter.getSelectedPosition();
        //未进行筛选前的数据
        List<Map<String, Object>> filteredData = flightAdapter.getFilteredFlights();
        //筛选过的结果
        List<Map<String, Object>> result = new ArrayList<>();
        // Position -1 means no slot is chosen. Otherwise the position is used as 1-based, matching
        // the codes "1" to "4" given in initTimeFilter.
        if (timeSlotPosition != -1) {
            // Example: position 2 picks "10:00-14:00 ". Splitting on "-" gives "10:00" and "14:00
            // ", and the trim below turns the end into "14:00".
            String timeRange = timeSlots[timeSlotPosition - 1];
            //时间段开始
            String startTimePlan = timeRange.split("-")[0];
            //时间段结束
            String endTimePlan = timeRange.split("-")[1].trim();
            // Both ends and each flight time are parsed with "HH:mm" only, so they share one epoch
            // day and comparing getTime values compares times of day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            try {
                // A ParseException anywhere ends the scan, and the items matched until then are
                // returned.
                long s = dateFormat.parse(startTimePlan).getTime();
                long e = dateFormat.parse(endTimePlan).getTime();
                for (int i = 0; i < filteredData.size(); i++) {
                    Map<String, Object> item = filteredData.get(i);
                    String planDateTime = (item.get("planDDateTime") == null
                            ? "" : item.get("planDDateTime").toString());
                    String actDDateTime = (item.get("actDDateTime") == null
                            ? "" : item.get("actDDateTime").toString());
                    // An actual departure time, when present, takes the place of the planned one.
                    if (actDDateTime.length() > 0) {
                        planDateTime = actDDateTime;
                    }
                    if (planDateTime.length() >= 8) {
                        // Keeps the "HH:mm" part of a time string ending in "HH:mm:ss". For a
                        // value ending in "14:35:00" this yields "14:35". A shorter value is
                        // skipped.
                        planDateTime = planDateTime.substring(planDateTime.length() - 8, planDateTime.length() - 3);
                        long t = dateFormat.parse(planDateTime).getTime();
                        // The range includes its start and excludes its end, so a flight at 14:00
                        // falls in the 14:00-19:00 slot, not in 10:00-14:00.
                        if (s <= t && t < e) {
                            result.add(item);
                        }
                    }
                }
            } catch (ParseException e) {

            }
        } else {
            // With no slot chosen, the full list object itself is returned, not a copy.
            result = filteredData;
        }
        return result;
    }

    @Override
    public void onSuccess(Object object, int flag) {
        Log.i("--->", "返回响应结果：");
        Map<String, Object> data = (Map<String, Object>) object;
        if (flag == 1) {
            // A null reply stops the refresh animation and returns before hideAll. The no-result
            // view appears only for loads that showed the loading view.
            if (data == null) {
                ToastUtils.showFailToast(this);
                if (showLoading) {
                    showNoResult();
                }
                flightListView.onRefreshComplete();
                return;
            }
            String code = data.get("code") == null ? "" : data.get("code").toString();
            // "00000" is the success code. Any other code is handled as no more data.
            if (code.equals("00000")) {
                Object dataResultMap = data.get("data");
                if (dataResultMap != null) {
                    Map<String, Object> dataResult = (Map<String, Object>) dataResultMap;
                    List<Map<String, Object>> dynamicFlights = (List<Map<String, Object>>) dataResult.get("dynamicFlights"); //航班动态列表
                    List<Map<String, Object>> dynamicFlights2 = (List<Map<String, Object>>) dataResult.get("dynamicFlights");//全部航班动态列表
                    List<Map<String, Object>> companyList = (List<Map<String, Object>>) dataResult.get("companyList"); //航空公司列表
                    //更新航班列表
                    if (!isRefresh) {
                        // Load more: a fetched item is added to the displayed list only when its
                        // first two flightNo characters equal the selected airline code exactly,
                        // or when no airline is chosen. Every fetched item is added to the full
                        // list, so later filter changes see it.
                        List<Map<String, Object>> flights = flightAdapter.getFlights();
                        //根据过滤器筛选条件，进行筛选(根据选中的航空公司进行筛选)
                        List<Map<String, Object>> filteredFlights = flightAdapter.getFilteredFlights();
                        for (int i = 0; i < dynamicFlights.size(); i++) {
                            Map<String, Object> item = dynamicFlights.get(i);
                            String flightNo = item.get("flightNo").toString().substring(0, 2);
                            String selectedCode = companyFilterAdapter.getSelectedValue();
                            //未选航司时不过滤
                            if (selectedCode == null || selectedCode.equals("all") || selectedCode.equals(flightNo)) {
                                // Example: with "CA" selected, "MU5101" gives "MU" and stays off
                                // screen, yet the loop below still adds it to the full list.
                                flights.add(item);
                            }
                        }
                        for (int i = 0; i < dynamicFlights2.size(); i++) {
                            filteredFlights.add(dynamicFlights2.get(i));
                        }
                        flightAdapter.setFlights(flights);
                        flightAdapter.setFilteredFlights(filteredFlights);
                    } else {
                        // Refresh uses the fetched page as it is for both the displayed list and
                        // the full list, without reapplying the local filters.
                        flightAdapter.setFlights(dynamicFlights);
                        flightAdapter.setFilteredFlights(dynamicFlights);
                    }
                    flightAdapter.notifyDataSetChanged();

                    //更新航空公司列表
                    List<FilterBean> beans = new ArrayList<>();
                    // Each airline entry needs non-null companyShortName and companyCode; the
                    // short name is the label and the code is the value.
                    for (int i = 0; i < companyList.size(); i++) {
                        Map<String, Object> item = companyList.get(i);
                        String value = item.get("companyShortName").toString();
                        String cValue = item.get("companyCode").toString();
                        beans.add(new FilterBean(value, "no", cValue));
                    }
                    // Load more merges airlines: each fetched code is compared with the existing
                    // entries, a match stops the inner scan, and reaching the last entry without a
                    // match appends the bean. Example: existing codes [MU, CA] and fetched [CA,
                    // HU] append only HU.
                    if (!isRefresh) {
                        List<FilterBean> oldFilters = companyFilterAdapter.getFilters();
                        List<FilterBean> newFilters = companyFilterAdapter.getFilters();
                        if (oldFilters.size() > 0) {
                            for (int i = 0; i < beans.size(); i++) {
                                get:
                                for (int j = 0; j < oldFilters.size(); j++) {
                                    if (oldFilters.get(j).getCode().equals(beans.get(i).getCode())) {
                                        break get;
                                    }
                                    if (j == oldFilters.size() - 1) {
                                        newFilters.add(beans.get(i));
                                    }
                                }
                            }
                            companyFilterAdapter.setFilters(newFilters);
                        } else {
                            companyFilterAdapter.setFilters(beans);
                        }
                    } else {
                        // Refresh replaces the airline entries, so any earlier selection flag is
                        // lost.
                        companyFilterAdapter.setFilters(beans);
                    }
                    companyFilterAdapter.notifyDataSetChanged();
                    flightListView.onRefreshComplete();
                    // pageNo goes up only after a page that carried data.
                    pageNo++;
                } else {
                    // Success code without data: a refresh reports a failure, and a load more
                    // means the last page has been passed.
                    if (isRefresh) {
                        ToastUtils.showFailToast(this);
                        flightListView.onRefreshComplete();
                    } else {
                        ToastUtils.showNoMoreDataToast(this);
                        flightListView.onNoMoreData();
                    }
                }
            } else {
                ToastUtils.showNoMoreDataToast(this);
                flightListView.onNoMoreData();
            }
            // Clears the loading views on every path that gets here, but not on the null-reply
            // path, which returns earlier.
            hideAll();
        } else if (flag == 2) {
            String msg;
            // Follow reply. A null reply or a missing code counts as failure.
            String code = data == null || data.get("code") == null ? "" : data.get("code").toString();
            if (code.equals("00000")) {
                List<Map<String, Object>> flights = flightAdapter.getFlights();
                boolean isFollow = false;
                for (int i = 0; i < flights.size(); i++) {
                    Map<String, Object> item = flights.get(i);
                    // Only the row at followPosition, set by onFocusClick before the request, has
                    // its isFollow flag flipped.
                    if (i != followPosition) continue;
                    isFollow = (boolean) item.get("isFollow");
                    if (isFollow) {
                        flights.get(i).put("isFollow", false);
                    } else {
                        flights.get(i).put("isFollow", true);
                    }
                    break;
                }
                flightAdapter.setFlights(flights);
                flightAdapter.notifyDataSetChanged();
                // The message follows the state before the flip: a row that was followed gets the
                // unfollow message.
                msg = isFollow ? "取消关注~" : "关注成功~";
            } else {
                msg = "操作失败，请稍后再试~";
            }
            ToastUtils.showToast(this, msg);
        }
    }

    /**
     * A cancelled call leaves the list and the refresh state unchanged.
     */
    @Override
    public void onCancel(int flag) {

    }

    @Override
    public void onFocusClick(int position) {
        // The position is stored first because onSuccess needs it to find the row once the reply
        // arrives.
        followPosition = position;
        toggleFollow(position);
    }

    @Override
    public void onError(int flag) {
        // A failed page request stops the refresh animation and clears the loading views. A failed
        // follow request only shows a toast.
        if (flag == 1) {
            ToastUtils.showFailToast(this);
            flightListView.onRefreshComplete();
            hideAll();
        } else if (flag == 2) {
            ToastUtils.showToast(this, "操作失败，请稍后再试~");
        }
    }

    /**
     * 关注或取消关注
     */
    private void toggleFollow(int position) {
        Map<String, Object> map = flightAdapter.getFlight(position);
        // The row must hold isFollow as a Boolean, because the cast fails on a missing value.
        boolean isFollow = (boolean) map.get("isFollow");
        String memberId = AppUtils.loadLoginUser(this).getUserName();
        String flightCode = map.get("flightNo").toString();
        // The flight's planned departure time is sent as the date, or an empty string when it is
        // absent.
        String date = map.get("planDDateTime") == null ? "" : map.get("planDDateTime").toString();
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("flightCode", flightCode);
        params.put("date", date);
        ApiService apiService = new RequestManager().createRetrofit("http://203.0.113.10:8080/")
                .create(ApiService.class);
        // The type depends on the current state: "2" for a followed flight and "1" for one that is
        // not.
        params.put("type", isFollow ? "2" : "1");//1关注 2取消关注
        followCall = apiService.followFlightDynamic(params);
        // Tag 2 sends the reply to the follow branch of onSuccess and onError.
        new RequestManager().enqueue(followCall, this, 2);
    }

    /**
     * 显示失败
     */
    @Override
    public void showFail() {
        super.showFail();
    }

    /**
     * 隐藏所有
     */
    @Override
    public void hideAll() {
        // Called after each list reply to remove the loading or placeholder views set up by
        // findLoadingViews.
        super.hideAll();
    }

    /**
     * 显示无结果
     */
    @Override
    public void showNoResult() {
        super.showNoResult();
    }

    @Override
    public void onClick(View view) {
        // The two filter buttons work as toggles: a tap opens their popup under the button and
        // highlights it, and a second tap closes it, after which the dismiss listener resets the
        // color.
        switch (view.getId()) {
            case R.id.btn_back_flight_list:
                //返回
                finish();
                break;
            case R.id.btn_flight_list_share:
                //分享
                new ShareFlightDialog(this, getIntent().getStringExtra("departCode") + "-" + getIntent().getStringExtra("reachCode"), getIntent().getStringExtra("departCity"), getIntent().getStringExtra("reachCity"), getIntent().getStringExtra("date"), 1).show();
                break;
            case R.id.flight_list_filter_time:
                //时间筛选
                if (!timeFilterPopup.isShowing()) {
                    timeFilterPopup.showAsDropDown(view);
                    updateFilterTextColor(true, true);

                } else {
                    timeFilterPopup.dismiss();
                }
                break;
            case R.id.flight_list_filter_company:
                //航空公司筛选
                if (!companyFilterPopup.isShowing()) {
                    companyFilterPopup.showAsDropDown(view);
                    updateFilterTextColor(false, true);
                } else {
                    companyFilterPopup.dismiss();
                }
                break;
        }
    }
}
