/*
 * Lists the logged-in user's replay certificates in a swipe-to-refresh RecyclerView, fetching
 * pages of pageSize items from the server and deleting rows on request. Requests start in loadData
 * or onDelete with a tag (1 load more, 2 refresh, 3 delete), and the shared ResultListener
 * callbacks branch on that tag to replace, append to or trim dataList before pushing it to the
 * adapter. setRefreshUI gates each user- or scroll-triggered load so only one runs at a time,
 * unless the previous one has outlived the request timeout. EventBus messages trigger a reload or
 * a local removal, and the subscription lasts from onCreate to onDestroy.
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
import com.jalsatro.bxtrip.adapter.MyInformationReplayCertificateAdapter;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.MyInformationReplayCertificateEventBus;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplayCertificateMyInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyInformationReplayCertificateAdapter.ReplayDeleteListener, ResultListener {

    /**
     * loadData recomputes this from dataList's size before each request; the response does not
     * advance it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Together with refreshTime this forms the in-flight guard read by setRefreshUI; a refreshTime
     * of -1 means no load has started yet.
     */
    private boolean isRefreshing = false;
    private long refreshTime = -1;
    View rootView;
    TextView titleText;
    ImageView titleImage;
    ConstraintLayout titleLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    MyInformationReplayCertificateAdapter adapter;
    /**
     * Starts null and is handed to the adapter as null, then replaced or mutated by the callbacks,
     * so each access checks for null or sits inside a try.
     */
    List<Map<String, Object>> dataList;
    /**
     * The row whose delete request is pending, kept so the tag-3 success can find it; a second
     * delete before the first answers overwrites it.
     */
    Map<String, Object> currentItem;

    public static ReplayCertificateMyInfoFragment newInstance() {
        ReplayCertificateMyInfoFragment fragment = new ReplayCertificateMyInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_replay_certificate_myinformation, container, false);
        initViews();
        initRecyclerView();
        initListeners();
        // Claims the refresh guard before the first load, so a pull-to-refresh in the meantime is
        // refused.
        setRefreshUI(true);
        // The first load uses tag 2, so it asks for page 1 and replaces the list.
        loadData(2);
        return rootView;
    }

    private void initViews() {
        titleText = rootView.findViewById(R.id.tv_title_1);
        refreshLayout = rootView.findViewById(R.id.sfl_content);
        recyclerView = rootView.findViewById(R.id.rv_content);
        titleLayout = rootView.findViewById(R.id.cl_title_root);
        titleImage = rootView.findViewById(R.id.iv_title_1);
    }

    private void initRecyclerView() {
        adapter = new MyInformationReplayCertificateAdapter(getContext(), dataList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        manager.setOrientation(1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Arguments are left, top, right and bottom in pixels, applied to every row.
        recyclerView.addItemDecoration(new SpacesItemDecoration(10, 20, 10, 20));
        refreshLayout.setOnRefreshListener(this);
        adapter.setDeleteListener(this);
        // dataList is still null here, so the empty view shows until the first response arrives.
        updateEmptyView();
    }

    private void initListeners() {

        // The title text, its container and its image each open the same add screen.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCommonReplayCertificateActivity.class);
                startActivity(intent);
            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCommonReplayCertificateActivity.class);
                startActivity(intent);
            }
        });
        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AddCommonReplayCertificateActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.frg_empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the empty view runs only when the guard allows a new load; it then
                // hides the empty view at once instead of waiting for the response.
                if (setRefreshUI(true)) {
                    rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadData(2);
                }
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so it is current when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑到最后一项并停止时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Example: with 20 rows, the last visible index 19 plus 1 equals 20 and a
                    // tag-1 load starts; if the guard refuses, a load is already running.
                    if (setRefreshUI(true)) {
                        loadData(1);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the bus keeps a reference to the
        // destroyed fragment and keeps delivering to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleMessageMyInformationReplayCertificate(MyInformationReplayCertificateEventBus eventBus) {
        try {
            BxApplication.log("HandleMessageMyInformationReplayCertificate");
            if (eventBus == null) {
                return;
            } else if (eventBus.getMap() == null) {
                return;
            }
            BxApplication.log("HandleMessageMyInformationReplayCertificate Status=" + eventBus.getStatus());
            if (eventBus.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA) {
                // setRefreshUI(false) clears the guard and always returns true, so add and update
                // messages always start a fresh tag-2 load, even while another is running.
                if (setRefreshUI(false)) {
                    loadData(2);
                }
                BxApplication.log("HandleMessageMyInformationReplayCertificate size=" + dataList.size());
            } else if (eventBus.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_DELETE_DATA) {
                // Deletion is applied locally without a request: the first row whose serial equals
                // the message's serial is removed.
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (eventBus.getMap().get("serial").equals(dataList.get(i).get("serial"))) {
                            dataList.remove(i);
                            break;
                        }
                    }
                }
                BxApplication.log("HandleMessageMyInformationReplayCertificate size=" + dataList.size());
            } else if (eventBus.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA) {
                if (setRefreshUI(false)) {
                    loadData(2);
                }
                BxApplication.log("HandleMessageMyInformationReplayCertificate size=" + dataList.size());
            }
            // For add and update the reload answers later, so this redraw shows the current list
            // and onSuccess redraws again.
            adapter.setCertificates(dataList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (setRefreshUI(true)) {
            loadData(2);
        }
    }

    /**
     * 回调正确数据/错误数据
     *
     * @param o    查询的/删除的数据
     * @param tag  请求类型：1 加载更多，2 刷新，3 删除
     */
    @Override
    public void onSuccess(Object o, int tag) {
        try {
            // A response that is not a map throws here and drops to the catch; the finishing steps
            // after the try still run.
            Map<String, Object> intentMap = (Map<String, Object>) o;
            String mCode = "";
            // A missing code becomes an empty string, which never equals the success code "00000",
            // so the response takes its tag's failure path.
            if (intentMap.get("code") == null) {
                mCode = "";
            } else {
                mCode = intentMap.get("code").toString();
            }
            String mCodeMsg;
            if (intentMap.get("codeMsg") == null) {
                mCodeMsg = "";
            } else {
                mCodeMsg = intentMap.get("codeMsg").toString();
            }

            if (tag == 1 && !mCode.equals("00000")) {

            }
            // Load more appends the new page to the rows already shown.
            if (tag == 1 && mCode.equals("00000")) {
                List<Map<String, Object>> list;
                if (intentMap.get("data") == null) {
                    list = new ArrayList<>();
                } else {
                    list = (List<Map<String, Object>>) intentMap.get("data");
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (list != null && list.size() > 0) {
                    // With nothing shown yet, the page's list object itself becomes dataList.
                    if (dataList == null || dataList.size() < 1) {
                        dataList = list;
                    } else {
                        // 同一页已追加过时不再重复追加
                        int shown = dataList.size() % pageSize;
                        // loadData asks again for a partly filled page, so its first `shown` items
                        // are already present. Example: with 25 rows held, page 2 is requested; a
                        // 20-item reply gives shown 5 and appends indices 5 to 19, while a 5-item
                        // reply equals shown and adds nothing.
                        if (shown != list.size()) {
                            for (int i = shown; i < list.size(); i++) {
                                dataList.add(list.get(i));
                            }
                        }
                    }
                }
                adapter.setCertificates(dataList);
                adapter.notifyDataSetChanged();

            } else if (tag == 2 && mCode.equals("00000")) {
                // A successful refresh clears the old rows, then points dataList at the response's
                // list when data is present instead of copying it into the cleared one.
                if (dataList != null) {
                    dataList.clear();
                } else {
                    dataList = new ArrayList<>();
                }
                // A null data field, or one whose text form is empty, leaves the list empty.
                if (intentMap.get("data") == null || intentMap.get("data").toString().length() <= 0) {

                } else {
                    List<Map<String, Object>> list = null;
                    if (intentMap.get("data") == null) {
                        list = new ArrayList<>();
                    } else {
                        list = (List<Map<String, Object>>) intentMap.get("data");
                    }
                    dataList = list;
                }

                adapter.setCertificates(dataList);
                adapter.notifyDataSetChanged();
            } else if (tag == 2 && !mCode.equals("00000")) {
                if (dataList != null) {
                    dataList.clear();
                } else {
                    dataList = new ArrayList<>();
                }
                adapter.setCertificates(dataList);
                adapter.notifyDataSetChanged();
            } else if (tag == 3 && mCode.equals("00000")) {

                // A successful delete removes the first row whose serial matches the pending
                // item's; String.equals matches only when the stored serial is a String with the
                // same text.
                if (dataList != null && dataList.size() > 0 && currentItem != null) {
                    String serial = "";
                    if (currentItem.get("serial") == null) {
                        serial = "";
                    } else {
                        serial = currentItem.get("serial").toString();
                    }

                    if (serial.length() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (serial.equals(dataList.get(i).get("serial"))) {
                                dataList.remove(i);
                                break;
                            }
                        }
                    }
                }
                adapter.setCertificates(dataList);
                adapter.notifyDataSetChanged();

            } else if (tag == 3 && !mCode.equals("00000")) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after every tag, even after an exception in the try, so the spinner always stops
        // and the empty view follows the list.
        setRefreshUI(false);
        updateEmptyView();
    }

    @Override
    public void onError(int tag) {
        // Failure leaves the list untouched and only releases the guard and the spinner.
        setRefreshUI(false);
        updateEmptyView();
    }

    @Override
    public void onCancel(int tag) {
        // Cancel is handled like failure: the list is untouched.
        setRefreshUI(false);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Only the empty view toggles; the list and refresh layout stay visible in both branches.
        if (dataList == null || dataList.size() == 0) {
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
    public void onDelete(Map<String, Object> item) {
        // An item with no serial or an empty one sends no request and leaves currentItem
        // unchanged.
        if (item == null) {
            return;
        }

        ReplayCertificateRequest instance = new ReplayCertificateRequest();
        String mSerial = "";
        if (item.get("serial") == null) {
            mSerial = "";
        } else {
            mSerial = item.get("serial").toString();
        }

        if (!TextUtils.isEmpty(mSerial)) {
            currentItem = item;
            // Tag 3 routes the answer to the delete branches of onSuccess.
            instance.delete(this, 3, mSerial);
        }
    }

    private void loadData(int tag) {
        try {
            UserBean accountInfo = AppUtils.loadLoginUser(getActivity());
            BxApplication.log(accountInfo.toString());
            Map<String, Object> queryMap = new HashMap<>();
            // The page follows the rows held: fewer than pageSize gives page 1, otherwise size /
            // pageSize + 1. For example, 39 rows give page 2 and 40 rows give page 3; integer
            // division means a partly filled page is requested again.
            if (dataList == null || dataList.size() < pageSize) {
                page = 1;
            } else {
                page = (dataList.size() / pageSize) + (1);
            }
            // A refresh always asks for page 1, whatever is held.
            if (tag == 2) {
                queryMap.put("start", 1);
            } else {
                queryMap.put("start", page);
            }
            queryMap.put("size", pageSize);
            queryMap.put("userName", accountInfo.getUserName());
            RequestManager httpRequest = new RequestManager();
            httpRequest.enqueue(httpRequest.createRetrofitWithToken("http://api.example:8080/", accountInfo.getToken(), accountInfo.getAbsTk()).create(ApiService.class)
                    .queryReplayCertificates(queryMap), this, tag);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or enqueuing the request is reported as an error, so the
            // guard the caller took is released.
            onError(tag);
        }
    }

    /**
     * Returns whether the caller may start a load. Passing false ends a load: it clears the flag,
     * stops the spinner and always returns true.
     */
    private synchronized boolean setRefreshUI(boolean isRefresh) {
        BxApplication.log("setRefreshUI status=" + isRefresh + ",mIsRefresh=" + isRefreshing + ",mRefreshTime=" + refreshTime);
        if (!isRefresh) {
            isRefreshing = false;
            refreshLayout.setRefreshing(false);
            return true;
        } else {
            boolean type = false;
            // A load is allowed when none is marked running, or when the running one started more
            // than REQUEST_TIMEOUT ms ago and counts as stale.
            if ((System.currentTimeMillis() - refreshTime) > RequestManager.REQUEST_TIMEOUT || !isRefreshing) {
                type = true;
            } else {
                type = false;
            }

            BxApplication.log("setRefreshUI status=" + isRefresh + ",mIsRefresh=" + isRefreshing + ",type=" + type);
            if (type) {
                // When a stale load is overridden, the spinner is switched off and on again and
                // the start time is restamped.
                if (isRefreshing) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setRefreshing(true);
                isRefreshing = true;
                refreshTime = System.currentTimeMillis();
            }
            return type;
        }
    }

    /**
     * Gives every row the same fixed offsets on all four sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int bottom;
        private int top;
        private int left;
        private int right;

        public SpacesItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottom;
            outRect.top = top;
            outRect.left = left;
            outRect.right = right;
        }
    }

}
