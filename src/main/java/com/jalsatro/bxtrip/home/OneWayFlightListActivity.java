/*
 * Shows the flight quotes for one route, gathered from several sales channels, as either a one-way
 * or a round-trip list. onCreate builds the views from the launching Intent, then asks for the
 * channel list; onSuccess appends it to flightList, and queryAllChannels sends one asynchronous
 * request per channel. Each Retrofit callback posts a message, tagged with the current
 * queryGeneration, to the main-thread handler. The handler drops stale messages, merges rows that
 * are the same flight, retries failed channels up to their limit, and writes the result count once
 * every channel is accounted for. Picking new dates clears the list and starts a new generation of
 * queries, and the sort buttons reorder the adapter rows with the comparators at the end.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.home.adapter.OneWayFlightAdapter;
import com.jalsatro.bxtrip.home.adapter.RoundWayFlightAdapter;
import com.jalsatro.bxtrip.price.LowerPriceRemindActivity;
import com.jalsatro.bxtrip.price.NewCalendarActivity;
import com.jalsatro.bxtrip.price.OneWayDetailActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Serves as the click listener for every button here and as the ResultListener for the
 * channel-list request, which uses request code 1.
 */
public class OneWayFlightListActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    // 单程或往返 的适配器
    private OneWayFlightAdapter oneWayAdapter;
    /**
     * initViews creates only the adapter that matches isOneWay, so the other adapter stays null
     * for the whole life of the screen.
     */
    private RoundWayFlightAdapter roundTripAdapter;

    private boolean isOneWay;                       // 单程 或 往返
    /**
     * Flipped only in onAnimationEnd, so it tells whether the popup finished showing, not whether
     * an animation is running.
     */
    private boolean popupVisible;                   // 弹出框可见性
    private String goDay, backDay;                  // 单程时，backDay为null

    // 记录所有的渠道
    private List<Map<String, Object>> flightList;
    /**
     * Counts channels that are finished, either with data or after their last failed retry; the
     * handler compares it with flightList.size() to decide when to show the summary.
     */
    private int loadedCount;                        // 已加载完的渠道数
    /**
     * Raised by queryAllChannels; each request copies it into arg1 of its messages, so replies
     * from an earlier round (for example an old date) can be recognised and ignored.
     */
    private int queryGeneration;                    // current round of channel queries
    /**
     * Both sort flags flip on every tap of their button, so each tap sorts in the opposite
     * direction to the previous one.
     */
    private boolean timeSortDesc;
    private boolean priceSortDesc;

    /**
     * 加载完一条渠道数据后，把该消息交给主线程处理，保证适配器执行notifyDataSetChanged不出现异常
     */
    private Handler handler = new Handler() {
        // Runs on the main thread. what 1 carries a channel's "data" map in obj, what 2 carries
        // the failed channel's index in obj, and arg1 always holds the generation the request was
        // sent in.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: after a date change queryGeneration goes from 1 to 2, and a late reply
            // tagged 1 returns here without touching the list or the counters.
            if (msg.arg1 != queryGeneration) {
                return;
            }
            /**
             * 查询完一条渠道数据，更新时必须更新已解析的渠道记录，且做好重复渠道的处理
             */
            if (msg.what == 1) {
                // Counted before merging, so a channel that returns an empty list still counts
                // toward completion.
                ++loadedCount;
                // A null data value or a missing "airFerightList" becomes an empty list, which
                // adds nothing but still counts as loaded.
                Map<String, Object> mobj = msg.obj == null ? new HashMap<>() : (Map<String, Object>)msg.obj;
                List<Map<String, Object>> flightList = mobj.get("airFerightList") == null ? new ArrayList<>() : (List<Map<String, Object>>)(mobj.get("airFerightList"));

                // Round trip: two rows are the same trip only when both the outbound flightNo and
                // the returnFlight's flightNo match.
                if(!isOneWay) {
                    // 处理往返机票 有重复渠道的情况
                    List<Map<String, Object>> preList = roundTripAdapter.getItems();
                    List<Map<String, Object>> nextList = roundTripAdapter.getItems();
                    // For the first non-empty reply into an empty list, the channel's list is used
                    // as the adapter rows with no merging.
                    if(nextList.size() == 0) {
                        roundTripAdapter.setItems(flightList);
                    }else {
                        // For each new flight, the existing rows are scanned: a match is merged
                        // into that row, and when the last row is reached with no match, the
                        // flight is appended. Example: a row A/B at 900 with no count, then A/B at
                        // 850 from channel X, gives price 850, channel names "old、X" and count 2.
                        for (int i=0;i<flightList.size();++i) {
                            String clName = flightList.get(i).get("lowestChannelName") == null ? "" : flightList.get(i).get("lowestChannelName").toString();
                            String fightNo = flightList.get(i).get("flightNo").toString();
                            String reFlightNo = ((Map<String, Object>)(flightList.get(i).get("returnFlight"))).get("flightNo").toString();
                            // New prices are read through a cast to double, while merged rows may
                            // hold an int stored by put below, which is why the old-row reads
                            // accept both Double and Integer.
                            int pkPrice = flightList.get(i).get("pakeagePrice") == null ? 0 : (int)((double)(flightList.get(i).get("pakeagePrice"))*1.0);
                            for (int j=0;j<preList.size();++j) {
                                String preFlightNo = preList.get(j).get("flightNo").toString();
                                String preReFlightNo = ((Map<String, Object>)(preList.get(j).get("returnFlight"))).get("flightNo").toString();
                                Object preO = preList.get(j).get("pakeagePrice");
                                Object prePs = preList.get(j).get("count");
                                int prePkPrice = preO instanceof Double ? (int)((double)preO*1.0) : preO == null ? 0 : (Integer) preO;
                                // A row with no count has been seen from one channel so far, so it
                                // defaults to 1 and the first merge stores 2.
                                int prePsInt = prePs instanceof Double ? (int)((Double) prePs*1.0) : (prePs instanceof Integer ? (Integer)(prePs) : 1);
                                String preClNames = preList.get(j).get("lowestChannelName") == null ? "" : preList.get(j).get("lowestChannelName").toString();
                                if (preFlightNo.equals(fightNo) && preReFlightNo.equals(reFlightNo)) {
                                    // Only a strictly lower price replaces the stored one; an
                                    // equal or higher price leaves it, but the channel is still
                                    // added to the names and the count.
                                    if (pkPrice < prePkPrice) {
                                        nextList.get(j).put("pakeagePrice", pkPrice);
                                    }
                                    // Names are joined with "、" even when the new channel name is
                                    // empty, which leaves a trailing separator.
                                    preClNames += "、" + clName;
                                    nextList.get(j).put("lowestChannelName", preClNames);
                                    nextList.get(j).put("count", prePsInt + 1);
                                    break;
                                } else if (j == preList.size() - 1) {
                                    nextList.add(flightList.get(i));
                                    break;
                                }

                            }
                        }
                        roundTripAdapter.setItems(nextList);
                    }

                    // Refreshes the list after each channel reply, so rows appear as channels
                    // answer rather than all at the end.
                    roundTripAdapter.notifyDataSetChanged();
                }else {
                    // 处理单程机票 有重复渠道的情况
                    List<Map<String, Object>> preList = oneWayAdapter.getItems();
                    List<Map<String, Object>> nextList = oneWayAdapter.getItems();
                    if(nextList.size() == 0) {
                        oneWayAdapter.setItems(flightList);
                    }else {
                        // Same merge as the round-trip branch, but matching on flightNo alone and
                        // comparing lowestPrice.
                        for (int i=0;i<flightList.size();++i) {
                            String clName = flightList.get(i).get("lowestChannelName") == null ? "" : flightList.get(i).get("lowestChannelName").toString();
                            String fightNo = flightList.get(i).get("flightNo").toString();
                            int lowestPrice = flightList.get(i).get("lowestPrice") == null ? 0 : (int)((double)(flightList.get(i).get("lowestPrice"))*1.0);
                            for (int j=0;j<preList.size();++j) {
                                String preFlightNo = preList.get(j).get("flightNo").toString();
                                Object preO = preList.get(j).get("lowestPrice");
                                Object prePs = preList.get(j).get("count");
                                int prePl = preO instanceof Double ? (int)((double)preO*1.0) : preO == null ? 0 : (Integer)preO;
                                int prePsInt = prePs instanceof Double ? (int)((double)(prePs)*1.0) : (prePs instanceof Integer ? (Integer)(prePs) : 1);
                                String preClName = preList.get(j).get("lowestChannelName") == null ? "" : preList.get(j).get("lowestChannelName").toString();
                                if (preFlightNo.equals(fightNo)) {
                                    if (lowestPrice < prePl) {
                                        nextList.get(j).put("lowestPrice", lowestPrice);
                                    }
                                    preClName += "、" + clName;
                                    nextList.get(j).put("lowestChannelName", preClName);
                                    nextList.get(j).put("count", prePsInt + 1);
                                    break;
                                } else if(j == preList.size() - 1){
                                    nextList.add(flightList.get(i));
                                    break;
                                }
                            }
                        }
                        oneWayAdapter.setItems(nextList);
                    }

                    oneWayAdapter.notifyDataSetChanged();
                }

            }else if(msg.what == 2) {
                // 执行出错或超时
                int cl = (Integer) msg.obj;
                Map<String, Object> mp = flightList.get(cl);
                // requestTimes is the channel's attempt limit from the channel list, read through
                // double; hasCount is the number of attempts made so far, and queryAllChannels
                // sets it to 1.
                int requestTimes = (int)((double)(mp.get("requestTimes"))*1.0);
                int requestedTimes = mp.get("hasCount") == null ? 1 : (Integer)(mp.get("hasCount"));
                // 在次数限制内，可执行重试机制
                if (requestedTimes < requestTimes) {
                    flightList.get(cl).put("hasCount", requestedTimes + 1);
                    String channelCode = mp.get("channelCode").toString();
                    queryChannel(channelCode, cl);
                    // Returns without counting, so the summary waits until the retry succeeds or
                    // runs out of attempts.
                    return;
                }
                // The channel is given up on but still counted, so one failed channel cannot keep
                // the summary from appearing.
                loadedCount++;
            }else {
                return;
            }

            // 更改显示加载结果
            if (loadedCount == flightList.size()) {
                ((TextView)findViewById(R.id.one_way_top_loading_result_text)).setText(isOneWay ? "已为您搜索到" + oneWayAdapter.getCount() + "条报价" : "已为您搜索到" + roundTripAdapter.getCount() + "条报价");
            }
        }
    };

    // 查询某个渠道的航班数据
    private void queryChannel(String channelCode, int cl) {
        // Route values come from the Intent on every call, while the dates come from the fields,
        // so a date chosen in the calendar applies to the next request.
        Intent intent = getIntent();
        String dpt = intent.getStringExtra("dpt");
        String des = intent.getStringExtra("des");
        String dptCode = intent.getStringExtra("dptCode");
        String desCode = intent.getStringExtra("desCode");
        String cabinType = intent.getStringExtra("cabinType");

        ApiService apiService = new RequestManager().createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        // The trip type chooses the endpoint; only the round-trip endpoint receives backDay.
        Call<Map<String, Object>> call = isOneWay
                ? apiService.getPriceLine(dptCode, dpt, desCode, des, goDay, channelCode, cabinType)
                : apiService.getPriceLineWithReturn(dptCode, dpt, desCode, des, goDay, backDay, channelCode, cabinType);
        // Captured before enqueueing, so the reply carries the round that started it even if
        // queryGeneration changes while the request is running.
        int generation = queryGeneration;
        call.enqueue(new Callback<Map<String,Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                Map<String, Object> map = response.body();

                // A null body or any code other than "00000" is treated like a network failure and
                // goes through the retry path in the handler.
                if (map == null || !(map.get("code") == null ? "" : map.get("code").toString()).equals("00000")) {
                    Message msg = handler.obtainMessage();
                    msg.obj = cl;
                    msg.arg1 = generation;
                    msg.what = 2;
                    handler.sendMessage(msg);
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = map.get("data");
                msg.arg1 = generation;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                // A cancelled call sends no message, so it is neither retried nor counted toward
                // loadedCount.
                if (!call.isCanceled()) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = generation;
                    msg.obj = cl;
                    msg.what = 2;
                    handler.sendMessage(msg);
                    return;
                }
            }
        });
    }

    /**
     * Reads the launching Intent: a "type" of 1 means round trip, and any other value means one
     * way. It sets isOneWay, creates the matching adapter with an empty list, and wires every
     * listener to this activity.
     */
    private void initViews() {
        // 状态栏
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        Intent intent = getIntent();
        // 显示时间+航程
        goDay = intent.getStringExtra("goDay");
        String dpt = intent.getStringExtra("dpt");
        String des = intent.getStringExtra("des");
        ((TextView)findViewById(R.id.title_one_way_list_from)).setText(dpt + " - " + des);
        // 机票列表
        ListView lv = findViewById(R.id.one_way_list);

        // 往返
        if(intent.getIntExtra("type", 0) == 1) {
            // 设置显示
            findViewById(R.id.back_day_layout).setVisibility(View.VISIBLE);
            // The return-date and stay-length views are shown only for round trips.
            findViewById(R.id.days_layout).setVisibility(View.VISIBLE);

            backDay = intent.getStringExtra("backDay");
            // 显示返回日期
            ((TextView)findViewById(R.id.one_way_back_date)).setText(backDay);
            // 往返之间停留天数
            int day = DateUtils.daysBetween(goDay, backDay);
            ((TextView)findViewById(R.id.one_way_days)).setText("" + day);

            roundTripAdapter = new RoundWayFlightAdapter(this, new ArrayList<>());
            lv.setAdapter(roundTripAdapter);

            isOneWay = false;
        }else {
            // 单程

            // 初始化机票列表
            oneWayAdapter = new OneWayFlightAdapter(this, new ArrayList<>());
            lv.setAdapter(oneWayAdapter);

            isOneWay = true;
        }

        // 注册一些监听器
        // 返回
        findViewById(R.id.btn_back_one_way_list).setOnClickListener(this);
        // 航班筛选 按钮
        findViewById(R.id.one_way_layout_filter).setOnClickListener(this);
        // Tapping the empty view also reaches togglePopup through onClick, the same as the filter
        // button.
        findViewById(R.id.one_way_empty_view).setOnClickListener(this);
        // 筛选
        // 时段筛选
        findViewById(R.id.one_way_filter_time).setOnClickListener(this);
        // 航空公司 筛选
        findViewById(R.id.one_way_filter_company1).setOnClickListener(this);
        // 航班类型筛选
        findViewById(R.id.one_way_filter_flight_type).setOnClickListener(this);
        // 舱位筛选
        findViewById(R.id.one_way_filter_seat_type).setOnClickListener(this);
        // 筛选 取消
        findViewById(R.id.btn_one_way_filter_cancel).setOnClickListener(this);
        // 筛选 重置
        findViewById(R.id.btn_one_way_filter_reset).setOnClickListener(this);
        // 筛选 查询
        findViewById(R.id.btn_one_way_filter_query).setOnClickListener(this);
        // 回显选择的日期
        ((TextView)findViewById(R.id.one_way_go_date)).setText(goDay);
        // 低价提醒
        ((TextView)findViewById(R.id.one_way_remind_tv)).setOnClickListener(this);
        // 选择某条航班，进入航班详情
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Route extras and goDay are read at tap time, so the detail screen gets the date
                // currently shown.
                Intent intent = getIntent();
                String dpt = intent.getStringExtra("dpt");
                String des = intent.getStringExtra("des");
                String dptCode = intent.getStringExtra("dptCode");
                String desCode = intent.getStringExtra("desCode");
                // Position i is looked up in whichever adapter is active; missing airport codes
                // are sent as empty strings.
                Map<String, Object> row = isOneWay ? oneWayAdapter.getRow(i) : roundTripAdapter.getRow(i);
                String fromAilrportCode = row.get("fromAirportCode") == null ? "" : row.get("fromAirportCode").toString();
                String toAirportCode = row.get("toAirportCode") == null ? "" : row.get("toAirportCode").toString();

                Intent qh = new Intent(OneWayFlightListActivity.this, OneWayDetailActivity.class);
                qh.putExtra("dptCity", dpt);
                qh.putExtra("desCity", des);
                qh.putExtra("dptCode", dptCode);
                qh.putExtra("desCode", desCode);
                qh.putExtra("date", goDay); // 起飞日期
                qh.putExtra("fromAirportCode", fromAilrportCode);
                qh.putExtra("toAirportCode", toAirportCode);

                // Round trips also pass backDay and the return flight number, read from the row's
                // returnFlight map.
                if (isOneWay) {
                    Map<String, Object> map = (Map<String, Object>) oneWayAdapter.getRow(i);
                    String flightNo = map.get("flightNo") == null ? "" : map.get("flightNo").toString();
                    qh.putExtra("flightNo", flightNo);
                    qh.putExtra("isOneWay", true);
                }else {
                    Map<String, Object> map = (Map<String, Object>) roundTripAdapter.getRow(i);
                    String flightNo = map.get("flightNo") == null ? "" : map.get("flightNo").toString();
                    qh.putExtra("flightNo", flightNo);
                    Map<String, Object> backMap = (Map<String, Object>) map.get("returnFlight");
                    String reFlightNo = backMap.get("flightNo") == null ? "" : backMap.get("flightNo").toString();
                    qh.putExtra("isOneWay", false);
                    qh.putExtra("backDay", backDay);
                    qh.putExtra("reFlightNo", reFlightNo);
                }
                startActivity(qh);
            }
        });
        // 选择日期
        findViewById(R.id.act_one_go_data).setOnClickListener(this);
        // 排序 按起飞时间
        findViewById(R.id.one_way_sort_time).setOnClickListener(this);
        // Price sorting, handled by the one_way_sort_price case in onClick.
        findViewById(R.id.one_way_sort_price).setOnClickListener(this);
    }

    /**
     * The popup is made visible before the show animation so it can slide in, and is set to GONE
     * only after the hide animation ends. The animation is chosen from popupVisible, which changes
     * only when an animation ends.
     */
    private void togglePopup() {
        LinearLayout popup = (LinearLayout) findViewById(R.id.one_way_popup_layout);
        int resId = popupVisible ? R.anim.hide_popup_layout : R.anim.show_popup_layout;
        if(!popupVisible) {
            popup.setVisibility(View.VISIBLE);
        }

        // The cast needs the animation resource to be a translate animation; duration and
        // interpolator are set here in code.
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(this, resId);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // End of the hide animation: the popup is removed from layout only now, so it
                // stays visible while it slides out.
                if (popupVisible == true) {
                    popupVisible = false;
                    popup.setVisibility(View.GONE);
                }else {
                    popupVisible = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        popup.startAnimation(animation);
    }

    /**
     * 获取渠道信息
     */
    private void loadChannels() {
        // The channel list itself arrives later in onSuccess, which appends it to flightList and
        // starts the per-channel queries.
        loadedCount = 0;
        ApiService apiService = new RequestManager().createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        // "cityType" true selects the international endpoints, and a "type" of 0 selects the
        // one-way ones; the string arguments are passed as they are.
        boolean isInternational = getIntent().getBooleanExtra("cityType", false);
        Call<Map<String, Object>> call = getIntent().getIntExtra("type", 0) == 0
                ? (!isInternational ? apiService.getAllChannels("1", "2") : apiService.getInternationalChannels("1", "2"))
                : (!isInternational ? apiService.getChannelsWithReturn("1", "2", "1") : apiService.getInternationalChannelsWithReturn("1", "2", "1"));
        // The reply comes back to onSuccess or onError with request code 1.
        new RequestManager().enqueue(call, this, 1);
    }

    private void queryAllChannels() {
        // Starts a new round: resets the counter, raises the generation so replies from earlier
        // rounds are dropped, and resets each channel's hasCount to 1 so its retries start fresh.
        loadedCount = 0;
        ++queryGeneration;
        // With an empty channel list no request is sent, so no handler message arrives and the
        // summary text is never set.
        for (int i=0;i<flightList.size();++i) {
            // 获取渠道代码
            String channelCode = flightList.get(i).get("channelCode").toString();
            flightList.get(i).put("hasCount", 1);
            // 查询相关渠道
            queryChannel(channelCode, i);
        }
    }

    // 下面是获取渠道请求的回调处理

    @Override
    public void onSuccess(Object object, int requestCode) {
        // The code is checked only for request code 1; any other request code is ignored.
        Map<String, Object> map = (Map<String, Object>) object;
        String code = map.get("code") == null ? "" : map.get("code").toString();
        if (requestCode == 1) {
            if (!code.equals("00000")) {
                ToastUtils.showToast(this, "获取渠道数据失败，请稍后再试~");
                return;
            }

            List<Map<String, Object>> list = map.get("data") == null ? new ArrayList<>() : (List<Map<String, Object>>)(map.get("data"));
            // Appended rather than replaced; onCreate calls loadChannels once, right after
            // creating the empty list.
            flightList.addAll(list);
            queryAllChannels();
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == 1) {
            ToastUtils.showToast(this, "获取渠道数据失败，请稍后再试~");
        }
    }

    /**
     * Handles the calendar results: 1001 brings a new outbound date for one way, 1002 brings both
     * dates for a round trip. The active list is cleared and every channel is queried again for
     * the new dates. A null result or any other code returns before querying.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1001) {
            // 选择去程
            String goDay = data.getStringExtra("goDay");
            ((TextView)findViewById(R.id.one_way_go_date)).setText(goDay);
            this.goDay = goDay;
            // Clearing first means the next reply goes through the empty-list branch of the
            // handler and replaces the rows instead of merging into the old date's rows.
            oneWayAdapter.setItems(new ArrayList<>());
            oneWayAdapter.notifyDataSetChanged();
        }else if (requestCode == 1002) {
            // 选择返程日期
            String goDay = data.getStringExtra("goDay");
            String backDay = data.getStringExtra("backDay");
            ((TextView)findViewById(R.id.one_way_go_date)).setText(goDay);
            this.goDay = goDay;
            ((TextView)findViewById(R.id.one_way_back_date)).setText(backDay);
            this.backDay = backDay;
            roundTripAdapter.setItems(new ArrayList<>());
            roundTripAdapter.notifyDataSetChanged();
        }else {
            return;
        }
        queryAllChannels();
    }

    @Override
    public void onClick(View view) {
        List<Map<String, Object>> nextList;
        switch (view.getId()) {
            // The request code comes from the Intent's boolean "isOneWay" extra, which defaults to
            // true: 1001 with days 1, otherwise 1002 with days 2. onActivityResult reads the same
            // codes, and the date currently shown is passed as goDay.
            case R.id.act_one_go_data:
                // 选择日期
                boolean oneWayTrip = getIntent().getBooleanExtra("isOneWay", true);
                Intent intent = new Intent(OneWayFlightListActivity.this, NewCalendarActivity.class);
                intent.putExtra("goDay", ((TextView)findViewById(R.id.one_way_go_date)).getText().toString().trim());
                int code;
                if (oneWayTrip) {
                    code = 1001;
                    intent.putExtra("days", 1);
                }else {
                    code = 1002;
                    intent.putExtra("days", 2);
                }
                startActivityForResult(intent, code);
                break;
            case R.id.btn_back_one_way_list:
                finish();
                break;
            case R.id.one_way_empty_view:
            case R.id.one_way_layout_filter:
                // 航班筛选
                togglePopup();
                break;
            // 低价提醒
            case R.id.one_way_remind_tv:
                startActivity(new Intent(OneWayFlightListActivity.this, LowerPriceRemindActivity.class));
                break;
            // Price sort: when priceSortDesc is false, the tap sorts with desc false, giving high
            // to low, and sets the flag; the next tap sorts low to high. The label text follows
            // the direction.
            case R.id.one_way_sort_price:
                // 按机票价格来排序
                TextView tv = (TextView)findViewById(R.id.one_way_sort_price_tv);
                nextList = isOneWay ? oneWayAdapter.getItems() : roundTripAdapter.getItems();
                if (priceSortDesc) {
                    priceSortDesc = false;
                    Collections.sort(nextList, new PriceComparator(true, isOneWay));
                    tv.setText(R.string.compare_list_sort_price1);
                }else {
                    priceSortDesc = true;
                    Collections.sort(nextList, new PriceComparator(false, isOneWay));
                    tv.setText(R.string.compare_list_sort_price2);
                }
                if (isOneWay) {
                    oneWayAdapter.setItems(nextList);
                    oneWayAdapter.notifyDataSetChanged();
                }else {
                    roundTripAdapter.setItems(nextList);
                    roundTripAdapter.notifyDataSetChanged();
                }
                break;
            // Time sort: the first tap uses TimeComparator(false), where a later departure returns
            // -1 and comes first; the next tap gives earliest first.
            case R.id.one_way_sort_time:
                // 根据起飞时间来排序
                tv = (TextView)findViewById(R.id.one_way_sort_time_tv);
                nextList = isOneWay ? oneWayAdapter.getItems() : roundTripAdapter.getItems();
                if (timeSortDesc) {
                    timeSortDesc = false;
                    Collections.sort(nextList, new TimeComparator(true));
                    tv.setText(R.string.compare_list_sort_time1);
                }else {
                    timeSortDesc = true;
                    Collections.sort(nextList, new TimeComparator(false));
                    tv.setText(R.string.compare_list_sort_time2);
                }
                if (isOneWay) {
                    oneWayAdapter.setItems(nextList);
                    oneWayAdapter.notifyDataSetChanged();
                }else {
                    roundTripAdapter.setItems(nextList);
                    roundTripAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * flightList must exist before loadChannels, because onSuccess appends to it and the
     * per-channel queries index into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneway_list);

        initViews();
        flightList = new ArrayList<>();
        loadChannels();
    }

    /**
     * 根据机票价格进行排序
     */
    class PriceComparator implements Comparator {
        private boolean desc;
        private boolean isOneWay;
        public PriceComparator(boolean desc, boolean isOneWay) {
            this.desc = desc;
            this.isOneWay = isOneWay;
        }

        @Override
        public int compare(Object o, Object t1) {
            Map<String, Object> m1 = (Map<String, Object>) o;
            Map<String, Object> m2 = (Map<String, Object>) t1;
            Object lp = m1.get(isOneWay ? "lowestPrice" : "pakeagePrice");
            Object rp = m2.get(isOneWay ? "lowestPrice" : "pakeagePrice");
            // Accepts both Double, as sent by the server, and Integer, as stored by the merge in
            // the handler.
            lp = lp instanceof Double ? (int)((double)lp*1.0) : (lp == null ? 0 : (Integer)(lp));
            rp = rp instanceof Double ? (int)((double)rp*1.0) : (rp == null ? 0 : (Integer)(rp));
            // With desc true a larger price returns 1 and sorts later, which gives low to high.
            // With false it gives high to low. Equal prices return 0.
            if ((int)lp == (int)rp) {
                return 0;
            }
            if (desc) {
                if ((int)lp > (int)rp) {
                    return 1;
                }else {
                    return -1;
                }
            }else {
                if ((int)lp > (int)rp) {
                    return -1;
                }else {
                    return 1;
                }
            }
        }
    }
    /**
     * Compares only the HH:mm part of startTime, taken from characters 11 to 16; for a value
     * shaped "yyyy-MM-dd HH:mm:ss" this is the hour and minute. With desc true earlier times come
     * first, and with false later times come first.
     */
    class TimeComparator implements Comparator {
        private boolean desc;
        public TimeComparator(boolean desc) {
            this.desc = desc;
        }

        @Override
        public int compare(Object o, Object t1) {
            Map<String, Object> m1 = (Map<String, Object>) o;
            Map<String, Object> m2 = (Map<String, Object>) t1;
            // A null startTime becomes an empty string, which parseTime turns into Long.MAX_VALUE,
            // so that row sorts as the latest.
            String left = m1.get("startTime") == null ? "" : m1.get("startTime").toString().substring(11, 16);
            String right = m2.get("startTime") == null ? "" : m2.get("startTime").toString().substring(11, 16);

            // A new formatter is made for each comparison, so no formatter is shared between
            // calls.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                long lt = parseTime(sdf, left);
                long rt = parseTime(sdf, right);
                // Example: "08:30" against "14:05" gives lt < rt, so desc true returns -1 and
                // 08:30 sorts first.
                if (lt == rt) {
                    return 0;
                }
                if (lt > rt) {
                    return desc ? 1 : -1;
                }
                return desc ? -1 : 1;
            } catch (Exception e) {
            }
            // A missing or unparsable startTime is read as the latest possible time by parseTime,
            // so the comparison does not normally end up here.
            return 1;
        }

        /**
         * Any parse failure returns Long.MAX_VALUE, so two unparsable times compare as equal and
         * both sort after all valid times.
         */
        private long parseTime(SimpleDateFormat sdf, String s) {
            try {
                return sdf.parse(s).getTime();
            } catch (Exception e) {
                return Long.MAX_VALUE;
            }
        }
    }
}
