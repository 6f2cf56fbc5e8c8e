/*
 * Drives the user result list as a vertical single-column list with dividers. It finds the list,
 * pull-to-refresh and empty views in the inflated root, and requests data from the controller on
 * setup, when scrolling stops at the last item, and on pull-to-refresh. refreshAdapter copies the
 * controller's list into the adapter. setRefreshUi decides from isRefreshing and refreshTime
 * whether a new load may start.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.api.RequestManager;

public class SearchUserResultUI implements SwipeRefreshLayout.OnRefreshListener, SearchResultController.Ui {

    private Context context;
    private SearchUserResultFragment fragment;
    private SearchUserResultController controller;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private SearchUserResultAdapter adapter;
    private boolean isRefreshing = false;//当前是否正在刷新
    private long refreshTime = -1;//刷新时间


    public <E extends View> void bindViews(E view) {

        recyclerView = view.findViewById(R.id.rv_main);
        refreshLayout = view.findViewById(R.id.frg_swipeRefreshLayout);
        emptyView = view.findViewById(R.id.frg_empty_view);
    }

    public void setupRecyclerView() {
        // loadData runs before the adapter is created. refreshAdapter does nothing while adapter
        // is null, so data reaches the list only through a later refreshAdapter call.
        controller.loadData(null, 1, controller.getKeywords());
        adapter = new SearchUserResultAdapter(null, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 1 is the vertical orientation constant, which matches the vertical divider added below.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles with the last item visible, for example index 4 of 5
                // items, another load with 1 as the second argument starts if setRefreshUi allows
                // it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount()) {
                    if (setRefreshUi(true)) {
                        controller.loadData(null, 1, controller.getKeywords());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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
        // Stopping returns true once the views are bound, so every pull reloads with 2 as the
        // second argument, even when the keywords are empty.
        if (setRefreshUi(false)) {
            controller.loadData(null, 2, controller.getKeywords());
        }
    }

    public void updateEmptyView() {

        // A null or empty list reveals the empty view; the list stays visible in either case.
        if (controller.getListData() != null && controller.getListData().size() != 0) {
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 普通的刷新
     **/
    public synchronized boolean setRefreshUi(boolean status) {
        BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",mRefreshTime=" + refreshTime);
        // Before bindViews the layout is null and nothing changes. A start request is refused only
        // while a refresh is flagged and less than RequestManager.REQUEST_TIMEOUT has passed since
        // it began. The initial refreshTime of -1 never blocks the first start, because
        // isRefreshing starts false.
        if (refreshLayout == null) {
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
            } else {
                type = false;
            }
            BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",type=" + type);
            if (type) {
                // Restarting a timed-out refresh clears the spinner first. The new start time is
                // then stored for the next timeout comparison.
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


    public void setFragment(SearchUserResultFragment fragment) {
        this.fragment = fragment;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setController(SearchUserResultController controller) {
        this.controller = controller;
    }
}
