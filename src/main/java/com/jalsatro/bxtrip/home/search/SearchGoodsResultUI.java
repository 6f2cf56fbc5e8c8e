/*
 * Controls the goods result screen: a two-column grid whose first item spans both columns,
 * pull-to-refresh, load-more when scrolled to the end, and an empty-state view. Data requests go
 * to GoodsDataModel, which calls refreshData and updateEmptyState to push results back.
 * startRefresh is the gate for every request; it lets a new request start only when none is
 * running or the last one has passed RequestManager.REQUEST_TIMEOUT.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.api.RequestManager;

public class SearchGoodsResultUI implements SwipeRefreshLayout.OnRefreshListener{
    Context context;
    SearchGoodsResultFragment fragment;
    GoodsDataModel dataModel;

    RecyclerView recyclerView;
    SearchGoodsResultAdapter goodsAdapter;

    private SwipeRefreshLayout refreshLayout;   // SwipeRefreshLayout控件
    private LinearLayout emptyView; //空布局
    /**
     * Set by startRefresh(true) and cleared only by startRefresh(false).
     */
    private boolean refreshing = false; // 标志刷新状态,用于在同一时间只能进行一个刷新操作
    /**
     * -1 means nothing has started yet. The elapsed time then exceeds any timeout, but refreshing
     * is also false, so the first request is allowed anyway.
     */
    private long lastRefreshTime = -1; // 刷新时间记录

    public <E extends View> void bindViews(E rootView){
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_main);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.frg_swipeRefreshLayout);
        emptyView = (LinearLayout)rootView.findViewById(R.id.frg_empty_view);
    }

    /**
     * The first request goes out before the adapter exists and without passing through
     * startRefresh. refreshData ignores results while goodsAdapter is still null.
     */
    public void setupRecyclerView() {
        //初次请求同步
        dataModel.requestData(null, 1, dataModel.getParams());
        //-----初始化adapter-----
        goodsAdapter = new SearchGoodsResultAdapter(null, this.getContext());
        //-----初始化布局----
        final GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
        // Position 0 spans both columns and every other item takes one column. With 5 items, row
        // one holds item 0, and items 1-4 fill two rows of two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position == 0){
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(goodsAdapter);
    }

    public void setupListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated in onScrolled, so it holds the last visible index at the moment scrolling
            // stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loading more starts only when scrolling has stopped and the last adapter item is
                // visible. With 9 items, lastVisibleItem 8 gives 8 + 1 == 9 and a request is sent
                // with the same mode value (1) as the first load.
                super.onScrollStateChanged(recyclerView, newState);
                //判断是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == goodsAdapter.getItemCount()) {
                    //单线程刷新
                    if (startRefresh(true)) {
                        dataModel.requestData(null, 1, dataModel.getParams());
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                super.onScrolled(recyclerView, dx, dy);
                //dx dy表示水平 垂直方向滚动的距离
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 刷新列表数据
     */
    public void refreshData() {
        // Guards against results that arrive before setupRecyclerView has created the adapter.
        if(goodsAdapter != null) {
            goodsAdapter.setmListData(dataModel.getDataList());
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听下拉刷新事件
     * <p>
     * 若当前未处于刷新状态,则设置加载状态并执行刷新
     */
    @Override
    public void onRefresh() {
        System.out.println("---------->>onRefresh");
        // startRefresh(true) returns false while another request is running, so only one
        // request is sent at a time.
        if(startRefresh(true)){
            // Pull-to-refresh passes 2, while the first load and load-more pass 1.
            dataModel.requestData(null, 2, dataModel.getParams());
        }
    }

    /**
     * 空布局样式刷新
     */
    public void updateEmptyState() {
        // The recycler and refresh layouts stay visible in both branches, so the user can still
        // pull to refresh over the empty view. Only the empty view's visibility changes.
        if (dataModel.getDataList() == null || dataModel.getDataList().size() == 0) {
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新控制视图逻辑处理
     *
     * @param status true为开始刷新,false为停止刷新
     * @return true表示真正执行刷新,false表示未执行刷新
     */
    public synchronized boolean startRefresh(final boolean status) {
        // Synchronized so the check of refreshing and lastRefreshTime and the update that follows
        // happen as one step, even if called from several threads.
        BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + refreshing + ",mRefreshTime=" + lastRefreshTime);
        // Before bindViews has run, no request is allowed and false is returned.
        if (refreshLayout == null) {
            return false;
        }
        // Stopping always succeeds: the flag is cleared and the spinner is hidden.
        if (!status) {
            refreshing = false;
            refreshLayout.setRefreshing(false);
            return true;
        }
        // 超时未结束的刷新视为加载失败,允许重新刷新
        boolean type = (System.currentTimeMillis() - lastRefreshTime) > RequestManager.REQUEST_TIMEOUT
                || !refreshing;
        BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + refreshing + ",type=" + type);
        // A start is allowed if no refresh is running, or if the running one started more than
        // REQUEST_TIMEOUT ms ago. For example, with a timeout T, a call at start + T + 1 ms passes
        // even though refreshing is still true, and lastRefreshTime resets.
        if (type) {
            // A stale spinner is switched off before being switched on again for the new request.
            if (refreshing) {
                refreshLayout.setRefreshing(false);
            }
            refreshLayout.setRefreshing(true);
            refreshing = true;
            lastRefreshTime = System.currentTimeMillis();
        }
        return type;
    }

    public void setFragment(SearchGoodsResultFragment fragment) {
        this.fragment = fragment;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDataModel(GoodsDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
