/*
 * Drives the view side of the video search results: a two-column staggered grid inside a
 * pull-to-refresh layout, plus an empty view. setupRecyclerView asks the model for the first page,
 * a pull to refresh asks it with mode 2, and reaching the last item while the list is idle asks
 * with mode 1. setRefreshLayoutState gates every load after the first, so a new request is refused
 * while another is still running and not timed out. refreshAdapter copies the model's current list
 * into the adapter and redraws it.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.SpacesItemDecoration;

public class SearchVideoResultUI implements SwipeRefreshLayout.OnRefreshListener{
    RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private SearchVideoResultAdapter adapter;
    Context context;
    SearchVideoResultModel model;
    SearchVideoResultFragment fragment;
    /**
     * isRefreshing and refreshTime are read and written only inside the synchronized
     * setRefreshLayoutState.
     */
    private boolean isRefreshing = false;//当前是否正在刷新
    /** 上次刷新的时间 */
    private long refreshTime = -1;
    /**
     * If an id is not found, its field stays null. A null refreshLayout makes
     * setRefreshLayoutState refuse every request.
     */
    public <E extends View> void bindViews(E findViewParent) {
        this.recyclerView=findViewParent.findViewById(R.id.rv_main);
        this.refreshLayout = (SwipeRefreshLayout) findViewParent.findViewById(R.id.frg_swipeRefreshLayout);
        this.emptyView = (LinearLayout) findViewParent.findViewById(R.id.frg_empty_view);
    }
    public void setupRecyclerView(){
        // The first load is sent before the adapter exists and without going through
        // setRefreshLayoutState. refreshAdapter does nothing while adapter is null.
        model.loadData(null,1,model.getCurrentPage());
        adapter=new SearchVideoResultAdapter(null,this.getContext());
        adapter.setOwner(this);
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // Gap strategy 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved
        // to fill gaps between the spans.
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        //控制item间距
        recyclerView.addItemDecoration(new  SpacesItemDecoration(0,0, DensityUtils.dp2px(BxApplication.getAppContext(),5.0F),0));

    }
    public SearchVideoResultAdapter getAdapter() {
        return adapter;
    }
    public void setupListeners(){
        //下拉刷新
        refreshLayout.setOnRefreshListener(this);

        //列表滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // onScrolled updates this value and onScrollStateChanged reads it. Example: with 10
            // items and last visible positions {8, 9}, it is 9, and 9 + 1 == 10 starts a load.
            int lastPosition;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == recyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == adapter.getItemCount()) {
                    // A refused state means a load is still running, so this bottom-reached event
                    // is dropped.
                    if (!setRefreshLayoutState(true)) {
                        return;
                    }
                    //滑动到列表底部加载更多
                    model.loadData(null,1,model.getCurrentPage());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // The array has one entry per span, so two here.
                int[] positions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                lastPosition = findMaxPosition(positions);

            }
        });
    }
    private int findMaxPosition(int[] positions) {
        // An empty array returns Integer.MIN_VALUE. A span with no visible item reports
        // RecyclerView.NO_POSITION (-1), which any real position beats.
        int max = Integer.MIN_VALUE;
        for (int pos : positions) {
            if(pos > max){
                max = pos;
            }
        }
        return max;

    }
    public void refreshAdapter() {
        if (adapter != null) {
            // The adapter is given the model's list itself, then fully redrawn.
            adapter.setmListData(model.getVideoList());
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onRefresh() {
        //下拉刷新时调用此回调
        System.out.println("---------->>onRefresh");
        // Marks the refresh as running first, so this returns false before bindViews or while a load is running.
        if (!setRefreshLayoutState(true))
            return;
        // Mode 2 marks a pull to refresh and mode 1 marks a load-more. The model decides what each
        // mode does.
        model.loadData(null,2,model.getCurrentPage());

    }

    public void updateEmptyView() {
        // A null list and an empty list are treated alike. The recycler and refresh layout stay
        // visible in both branches.
        if(model.getVideoList() == null || model.getVideoList().size() == 0){
            // findViewById also checks the view it is called on, so this call toggles emptyView
            // itself.
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }else{
           emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Passing false always clears the flag and hides the indicator. Passing true is granted when
     * no refresh is running, or when more than RequestManager.REQUEST_TIMEOUT ms have passed since
     * the last grant. With an interval of 3000, a request 1000 ms after a grant that is still
     * running gets false.
     */
    public synchronized boolean setRefreshLayoutState(boolean state){
        BxApplication.log("setRefreshUI status=" +
                state + ",mIsRefresh=" + isRefreshing + ",mRefreshTime=" + refreshTime);

        // Every request is refused until bindViews has found the refresh layout.
        if(refreshLayout == null) {
            return false;
        }

        if(!state){
            isRefreshing = false;
            refreshLayout.setRefreshing(false);
            return true;
        }

        boolean type = false;//是否本次进行刷新
        if(System.currentTimeMillis() - refreshTime > RequestManager.REQUEST_TIMEOUT ||
                !isRefreshing){
            type = true;
        }
        BxApplication.log("setRefreshUI status=" +
                state + ",mIsRefresh=" + isRefreshing + ",type=" + type);

        if(type){
            // When a timed-out refresh is overridden, the indicator is switched off and then on
            // again.
            if(isRefreshing){
                refreshLayout.setRefreshing(false);
            }
            refreshLayout.setRefreshing(true);
            isRefreshing = true;
            // Each grant restarts the timeout window that later requests are measured against.
            refreshTime = System.currentTimeMillis();
        }

        return type;
    }


    public void setFragment(SearchVideoResultFragment fragment) {
        this.fragment = fragment;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setModel(SearchVideoResultModel model) {
        this.model = model;
    }
}
