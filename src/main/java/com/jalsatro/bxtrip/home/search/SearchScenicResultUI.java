/*
 * Drives the scenic result grid: it finds the list, pull-to-refresh and empty views in the
 * inflated root, shows items in two columns, and asks the controller to load on setup, when
 * scrolling stops at the last item, and on pull-to-refresh. refreshAdapter copies the controller's
 * list into the adapter, and updateEmptyView shows or hides the empty view from that same list.
 * setRefreshUi decides from isRefreshing and refreshTime whether a new load may start.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.SpacesItemDecoration;

public class SearchScenicResultUI implements SwipeRefreshLayout.OnRefreshListener, SearchResultController.Ui {


    Context context;
    SearchScenicResultFragment fragment;
    SearchScenicResultController controller;
    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;

    private boolean isRefreshing = false;//当前是否正在刷新
    private long refreshTime = -1;//刷新时间
    SearchScenicResultAdapter adapter;

    public <E extends View> void bindViews(E view) {

        recyclerView = view.findViewById(R.id.rv_main);
        refreshLayout = view.findViewById(R.id.frg_swipeRefreshLayout);
        emptyView = view.findViewById(R.id.frg_empty_view);
    }

    /**
     * The first load is requested before the adapter exists. refreshAdapter does nothing while
     * adapter is null, so the data reaches the grid only through a later refreshAdapter call.
     */
    public void setupRecyclerView() {
        controller.loadData(null, 1, controller.getKeywords());
        adapter = new SearchScenicResultAdapter(null, getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A 10 dp spacing is converted to pixels and passed as the third argument of the
        // decoration; the other three are zero.
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, DensityUtils.dp2px(BxApplication.getInstance(), 10.0F), 0));
    }

    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling stops with the final item visible: with 10 items, a
                // lastPosition of 9 gives 9 + 1 == 10. The load runs only if setRefreshUi allows a
                // new refresh to start.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount()) {
                    if(setRefreshUi(true)){
                        controller.loadData(null, 1, controller.getKeywords());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                // manager set in setupRecyclerView.
                lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setmListData(controller.getListData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        System.out.println("---------->>onRefresh");
        // setRefreshUi(false) stops the spinner and returns true whenever the views are bound. A
        // pull therefore loads with 2 as the second argument only when the controller's keywords
        // are non-empty.
        if(setRefreshUi(false)&&!TextUtils.isEmpty(controller.getKeywords())){
            controller.loadData(null, 2, controller.getKeywords());
        }
    }

    public void updateEmptyView() {

        // A null or empty list shows the empty view; both branches keep the list and refresh
        // layout visible.
        if (controller.getListData() != null && controller.getListData().size() != 0) {
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }else{
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 普通的刷新**/
    public synchronized boolean setRefreshUi(boolean status) {
        BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing+",mRefreshTime="+refreshTime);
        // Returns false before bindViews has run. After that, a stop request returns true. A start
        // request succeeds when no refresh is flagged or when the last start is older than
        // RequestManager.REQUEST_TIMEOUT. Otherwise it returns false, so the caller skips a
        // duplicate load.
        if(refreshLayout==null){
            return false;
        }
        boolean type = false;
        if (!status) {
            //停止刷新
            isRefreshing = false;
            refreshLayout.setRefreshing(false);
            return true;
        } else {
            if ((System.currentTimeMillis() - refreshTime) > RequestManager.REQUEST_TIMEOUT) {
                type = true;
            } else if (!isRefreshing) {
                type = true;
            }else {
                type=false;
            }
            BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",type=" + type);
            if (type) {
                // In the timeout case a refresh is still flagged as running, so the spinner is
                // switched off before being switched on again. The new start time is stored for
                // the next timeout check.
                if (isRefreshing) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setRefreshing(true);
                isRefreshing = true;
                refreshTime = System.currentTimeMillis();
                return true;
            }
        }
        return type;
    }

    public void setFragment(SearchScenicResultFragment fragment) {
        this.fragment = fragment;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setController(SearchScenicResultController controller) {
        this.controller = controller;
    }
}
