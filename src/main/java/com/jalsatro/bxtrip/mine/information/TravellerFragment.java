/*
 * Shows the signed-in user's saved travellers in a paged, pull-to-refresh list and keeps that list
 * in step with adds, edits and deletions. Requests go out through loadData or a delete call, and
 * their replies come back through onSuccess, onError or onCancel, keyed by a type number: 1
 * appends the next page, 2 reloads the first page, 3 confirms a delete. The travellers list is
 * shared by the adapter, the event-bus handler and the reply handlers. beginRefresh guards every
 * load: callers must get true from it before starting a request, and each reply hands the flag
 * back by calling it with false.
 */
package com.jalsatro.bxtrip.mine.information;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.MyInformationTravellerAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.MyInformationReplayCertificateEventBus;
import com.jalsatro.bxtrip.bean.MyInformationTravellerEventBus;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TravellerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MyInformationTravellerAdapter.TravellerDeleteListener, ResultListener {
    View rootView;
    TextView titleTextFirst;
    TextView titleTextSecond;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    MyInformationTravellerAdapter adapter;
    /**
     * Starts null and is filled by type 2 or type 1 replies; it is handed to the adapter again
     * after each change.
     */
    List<Map<String, Object>> travellers;
    /**
     * Holds the row whose delete is in flight, so the type 3 reply knows which serial to remove.
     */
    Map<String, Object> pendingTraveller;
    ConstraintLayout titleLayout;
    ImageView titleIcon;
    //用于分页
    private int pageNumber = 1;
    /**
     * Page size sent with each request; loadData and the type 1 merge both use it to work out page
     * boundaries.
     */
    private int pageSize = 20;
    private boolean isRefreshing = false;
    /**
     * Time the current refresh started, in milliseconds; -1 means none has started yet.
     */
    private long lastRefreshTime = -1L;

    public TravellerFragment() {
        // Required empty public constructor
    }

    public static TravellerFragment newInstance() {
        TravellerFragment fragment = new TravellerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus never delivers events to a destroyed
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_traveller_myinformation, container, false);
        // Views must be looked up before the recycler and the listeners are set up, because both
        // use these fields.
        initViews();
        setupRecyclerView();
        setupListeners();
        // Marks a refresh as running before the first page loads, so a swipe or scroll in the
        // meantime cannot start a second request.
        beginRefresh(true);
        this.loadData(2);
        return rootView;
    }

    private void initViews() {
        titleTextFirst = (TextView) rootView.findViewById(R.id.tv_title_1);
        titleTextSecond = (TextView) rootView.findViewById(R.id.tv_title_2);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sfl_content);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content);
        titleLayout=(ConstraintLayout) rootView.findViewById(R.id.cl_title_root);
        titleIcon=(ImageView)rootView.findViewById(R.id.iv_title_1);
    }

    private void setupRecyclerView() {
        // travellers is still null here, so the adapter starts empty until the first reply
        // arrives.
        adapter = new MyInformationTravellerAdapter(getContext(), travellers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //设置RecyclerView的滚动方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        //给RecyclerView填充适配器
        recyclerView.setAdapter(adapter);
        // Left and right get 10, top and bottom get 20, in the constructor's left, top, right,
        // bottom order.
        recyclerView.addItemDecoration(new SpacesItemDecoration(10, 20, 10, 20));
        refreshLayout.setOnRefreshListener(this);
        adapter.setDeleteListener(this);
        // With no data yet, this shows the empty view.
        updateEmptyView();
    }

    private void setupListeners() {
        titleTextFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCommonTravellerActivity.class);

                startActivity(intent);
            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCommonTravellerActivity.class);

                startActivity(intent);
            }
        });
        titleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCommonTravellerActivity.class);

                startActivity(intent);
            }
        });
        titleTextSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(BxApplication.getAppContext(), getResources().getString(R.string.txt_my_info_add_common_traveller_93_txt));
            }
        });
        rootView.findViewById(R.id.frg_empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when no refresh is running, or when the last one has been going for
                // longer than RequestManager.REQUEST_TIMEOUT.
                if (beginRefresh(true)) {
                    rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);

                    loadData(2);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the last visible position, taken from findLastVisibleItemPosition in
            // onScrolled.
            int firstVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动到底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstVisiblePosition + 1) == adapter.getItemCount()) {
                    if (beginRefresh(true))
                        loadData(1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleMessageMyInformationTraveller(MyInformationTravellerEventBus myInformationTravellerEventBus) {
        try {
            BxApplication.log("HandleMessageMyInformationTraveller");
            if(myInformationTravellerEventBus == null){
                return;
            }
            BxApplication.log("HandleMessageMyInformationTraveller Status="+myInformationTravellerEventBus.getStatus());
            if (myInformationTravellerEventBus.getStatus()
                    == MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA) {
                // beginRefresh(false) always returns true, so this reload always runs, without
                // showing the spinner.
                if (beginRefresh(false))
                    this.loadData(2);
                BxApplication.log("HandleMessageMyInformationTraveller size=" + travellers.size());
            } else if (myInformationTravellerEventBus.getStatus()
                    == MyInformationReplayCertificateEventBus.MY_INFO_DELETE_DATA) {

                if (travellers != null && travellers.size() > 0)
                    for (int i = 0; i < travellers.size(); i++) {
                        // Only the first row whose serial matches is removed, and no request is
                        // sent; the list changes only on this device.
                        if (myInformationTravellerEventBus.getMap().get("serial").equals(travellers.get(i).get("serial"))) {

                            travellers.remove(i);
                            break;
                        }
                    }
                BxApplication.log("HandleMessageMyInformationTraveller size=" + travellers.size());

            } else if (myInformationTravellerEventBus.getStatus()
                    == MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA) {

                if (beginRefresh(false))
                    this.loadData(2);

                BxApplication.log("HandleMessageMyInformationTraveller size=" + travellers.size());
            }
            // Runs for every status, including ones not handled above.
            adapter.setPassengers(travellers);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        BxApplication.log("TravellerFragment----------->>onRefresh");
        // Ignored while another refresh is running and has not yet passed the timeout.
        if (beginRefresh(true))
            this.loadData(2);

    }

    /**
     * Gives every item the same fixed offsets on all four sides, in pixels, regardless of its
     * position.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int top;
        private int bottom;
        private int left;
        private int right;

        public SpacesItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom=bottom;
            outRect.top=top;
            outRect.left=left;
            outRect.right=right;
        }
    }

    @Override
    public void onSuccess(Object data, int type) {

        try {
            // The reply is read as a map; its "code" and "codeMsg" become empty strings when
            // missing, and "data" carries the rows.
            Map<String, Object> dic = (Map<String, Object>) data;
            String code = dic.get("code") == null ? "" : dic.get("code").toString();
            String codeMsg = dic.get("codeMsg") == null ? "" : dic.get("codeMsg").toString();
            if (type == 1) {
                if (code.equals("00000")) {
                    if (travellers == null)
                        travellers = new ArrayList<Map<String, Object>>();
                    // When the list was null it is only created here, and this reply's rows are
                    // not added.
                    if (travellers == null)
                        travellers = new ArrayList<Map<String, Object>>();
                    else {
                        List<Map<String, Object>> records = dic.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) dic.get("data");
                        if (records != null && records.size() > 0) {
                            if (travellers == null || travellers.size() < 1) {//页数绑定

                                // An empty list takes the page as it is.
                                travellers = records;
                            } else if (travellers.size() % pageSize != records.size()) {
                                //同一页已加载过时不再重复添加
                                if (records != null && records.size() > 0) {
                                    // Skips rows already held from a partly filled page: with 25
                                    // held and a page of 20 arriving, 25 % 20 = 5, so indexes 5 to
                                    // 19 are added, giving 40. When the remainder equals the
                                    // page's size, nothing is added.
                                    for (int i = travellers.size() % pageSize; i < records.size(); i++) {
                                        travellers.add(records.get(i));
                                    }

                                }
                            }

                        }


                    }
                    adapter.setPassengers(travellers);
                    adapter.notifyDataSetChanged();
                } else if (code.equals("00001")) {

                }
            } else if (type == 2) {
                if (code.equals("00000")) {
                    // The old list is emptied first, so if "data" is missing or blank the screen
                    // shows no rows.
                    if (travellers != null)
                        travellers.clear();
                    else travellers=new ArrayList<Map<String, Object>>();

                    if (dic.get("data") != null && dic.get("data").toString().length() > 0)
                        travellers = dic.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) dic.get("data");
                    adapter.setPassengers(travellers);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other code also empties the list, so a failed reload shows the empty
                    // view and not stale rows.
                    if (travellers != null)
                        travellers.clear();
                    else travellers=new ArrayList<Map<String, Object>>();
                    adapter.setPassengers(travellers);
                    adapter.notifyDataSetChanged();
                }
            } else if (type == 3) {
                if (code.equals("00000")) {
                    if (travellers != null && travellers.size() > 0) {
                        // The row is found by its serial in the current list and not by position,
                        // because the list may have been reloaded while the delete was in flight.
                        if (pendingTraveller != null) {
                            String serial = pendingTraveller.get("serial") == null ? "" :
                                    pendingTraveller.get("serial").toString();
                            if (serial.length() > 0) {
                                for (int i = 0; i < travellers.size(); i++) {
                                    if (serial.equals(travellers.get(i).get("serial"))) {
                                        travellers.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    adapter.setPassengers(travellers);
                    adapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every reply type, and also after a caught exception, so the refresh flag and
        // spinner are always reset.
        beginRefresh(false);
        updateEmptyView();
    }

    @Override
    public void onError(int point) {
        // The list is left unchanged; only the spinner and the empty view are updated.
        beginRefresh(false);
        updateEmptyView();
    }

    @Override
    public void onCancel(int point) {
        beginRefresh(false);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The list and the refresh layout stay visible in both cases, so a pull-to-refresh still
        // works over the empty view.
        if (travellers == null || travellers.size() == 0) {
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete(Map<String, Object> map) {
        if (map == null)
            return;
        // The fragment passes itself with type 3, so the reply arrives in the type 3 branch of
        // onSuccess.
        AddressRequest request = new AddressRequest();
        String serial = map.get("serial") == null ? "" : map.get("serial").toString();
        if (!TextUtils.isEmpty(serial)) {
            // Only set when there is a serial to send; a row without one is never deleted.
            pendingTraveller = map;
            request.delete(this, 3, serial);
        }

    }

    // type 2 重新加载第一页，type 1 加载下一页
    private void loadData(int type) {
        try {
            UserBean user = AppUtils.loadLoginUser(getActivity());
            BxApplication.log(user.toString());
            Map<String, Object> hashMap = new HashMap<>();
            // Derives the next page from the row count: 40 rows with pageSize 20 gives page 3,
            // while anything under 20 gives page 1.
            if (travellers != null && travellers.size() >= this.pageSize) {
                this.pageNumber = travellers.size() / this.pageSize + 1;
            } else {
                this.pageNumber = 1;
            }
            if (type == 2) {
                hashMap.put("start", 1);
            } else {
                hashMap.put("start", this.pageNumber);
            }
            // Every request asks for a full page of pageSize rows.
            hashMap.put("size", this.pageSize);
            hashMap.put("userName", user.getUserName());
            RequestManager mHttpRequest = new RequestManager();
            mHttpRequest.enqueue(mHttpRequest.createRetrofitWithToken("http://api.example:8080/", user.getToken(), user.getAbsTk()).create(ApiService.class).getTravellerList(hashMap), this, type);
        } catch (Exception e) {
            e.printStackTrace();
            // If building or queuing the request throws, this resets the refresh state so the
            // spinner does not keep running.
            onError(type);
        }
    }

    // 返回是否可以开始新的刷新；传入 false 时结束刷新
    private synchronized boolean beginRefresh(boolean type) {
        BxApplication.log("setRefreshUI status=" + type + ",mIsRefresh=" + isRefreshing + ",mRefreshTime=" + lastRefreshTime);
        if (!type) {
            isRefreshing = false;
            refreshLayout.setRefreshing(false);
            return true;
        } else {
            // A new refresh may start when none is running, or when the running one started more
            // than RequestManager.REQUEST_TIMEOUT ago.
            boolean isRefresh = System.currentTimeMillis() - lastRefreshTime > RequestManager.REQUEST_TIMEOUT || !isRefreshing;
            BxApplication.log("setRefreshUI status=" + type + ",mIsRefresh=" + isRefreshing + ",type=" + isRefresh);
            if (isRefresh) {
                // Switches the spinner off before switching it on again when a refresh is taken
                // over after its timeout.
                if (isRefreshing)
                    refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshing(true);
                isRefreshing = true;
                lastRefreshTime = System.currentTimeMillis();
            }
            return isRefresh;
        }
    }
}
