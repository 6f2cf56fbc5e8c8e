/*
 * Manages the view side of the snapshot search results for SearchFastPhotoFragment. It binds the
 * list, the swipe-refresh layout and the empty view, sets up a two-column staggered grid, and
 * requests the first load from the presenter. Pull-to-refresh asks the presenter to load with mode
 * 2, and stopping the scroll at the last item asks with mode 1. Both requests pass through
 * startRefresh, which lets only one load be marked running until startRefresh(false) clears the
 * mark or REQUEST_TIMEOUT passes. refreshAdapter hands the presenter's list to the adapter, and
 * updateEmptyView toggles the empty view.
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

public class SearchFastPhotoUI  implements SwipeRefreshLayout.OnRefreshListener{
    RecyclerView recyclerView;
    SearchFastPhotoFragment fragment;
    SearchFastPhotoPresenter presenter;
    Context context;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private SearchFastPhotoAdapter adapter;
    /**
     * mIsRefresh marks a load as running. mRefreshTime holds its start time in milliseconds and is
     * -1 until the first marked load.
     */
    private boolean mIsRefresh = false;
    private long mRefreshTime = -1;

    public <E extends View> void bindViews(E v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_main);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.frg_swipeRefreshLayout);
        emptyView = (LinearLayout) v.findViewById(R.id.frg_empty_view);
    }

    public void setupRecyclerView() {
        // The first load is requested before the adapter exists and bypasses startRefresh. It
        // neither shows the spinner nor sets the running mark.
        presenter.loadData(null, 1 , presenter.getQueryParam());
        // The adapter starts with a null list. Data reaches it only through refreshAdapter.
        adapter = new SearchFastPhotoAdapter(null, getContext());
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);  //防止第一列的item上移
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        int bottomSpace = 0;
        int topSpace = 0;
        float spaceCount = 5.0F;
        int leftSpace = 0;
        // Only the third spacing argument is non-zero: 5 dp, converted to pixels with the
        // application context.
        recyclerView.addItemDecoration(new SpacesItemDecoration(bottomSpace, topSpace, DensityUtils.dp2px(BxApplication.getAppContext(), spaceCount), leftSpace));
    }

    public void setupListeners() {

        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last visible position is updated on every scroll and read once scrolling stops.
            int maxVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, with 20 items and a last visible position of 19, 19 + 1 == 20,
                    // so the next page is requested if startRefresh allows it.
                    if (maxVisiblePosition + 1 == adapter.getItemCount()) {
                        if (startRefresh(true)) {
                            presenter.loadData(null, 1 , presenter.getQueryParam()); //触底加载更多
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                //获取瀑布流列表最后一个可见view的位置

                int[] into = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                maxVisiblePosition = findMax(into);
            }
        });
    }

    private int findMax(int[] into) {
        // With the grid's 2 spans, the input has two entries, and {17, 19} gives 19. An empty
        // array would return Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int value : into) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            // The adapter receives the presenter's list itself and is redrawn in full.
            adapter.setmListData(presenter.getDataList());
            adapter.notifyDataSetChanged();
            System.out.println("---------->>onRefresh search fast photo");
        }

    }
    @Override
    public void onRefresh() {

        if (startRefresh(true)) {
            // Pull-to-refresh proceeds only if startRefresh(true) allows it, and marks the load
            // running.
            presenter.loadData(null, 2 , presenter.getQueryParam());
        }
    }

    /**
     * The list and refresh layout are made visible in both branches, so only the empty view
     * changes. Calling findViewById on emptyView returns emptyView itself, because it carries that
     * id.
     */
    public void updateEmptyView() {
        if (presenter.getDataList() != null && presenter.getDataList().size() != 0) {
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
     * With false, clears the refresh state and returns true. With true, allows a load only if none
     * is marked running or the last started more than RequestManager.REQUEST_TIMEOUT ms ago, then marks a new
     * one. synchronized keeps that check and the update together.
     */
    public synchronized boolean startRefresh(boolean type) {
        BxApplication.log("setRefreshUI status="+type+ ",mIsRefresh="+mIsRefresh+ ",mRefreshTime="+mRefreshTime);
        // Before bindViews has run, refreshLayout is null. Every call then returns false, so no
        // load can start.
        if (refreshLayout == null) return false;
        if (!type) { // 触顶停止刷新
            mIsRefresh = false;
            refreshLayout.setRefreshing(false);
            return true;
        }
        // For example, a load marked at time t blocks any call made up to t + REQUEST_TIMEOUT.
        // After that, a call returns true and re-marks from the current time.
        boolean dataRefresh = (System.currentTimeMillis() - mRefreshTime) > RequestManager.REQUEST_TIMEOUT || !mIsRefresh;
        BxApplication.log("setRefreshUI status="+type+",mIsRefresh="+mIsRefresh+ ",type="+dataRefresh);
        if (dataRefresh) {
            // When a stale load is overridden, the spinner is switched off and then on again
            // before the new start time is recorded.
            if (mIsRefresh) {
                refreshLayout.setRefreshing(false);
            }
            refreshLayout.setRefreshing(true);

            mIsRefresh = true;
            mRefreshTime = System.currentTimeMillis();
        }
        return dataRefresh;
    }

    public void setFragment(SearchFastPhotoFragment fragment) {
        this.fragment = fragment;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPresenter(SearchFastPhotoPresenter presenter) {
        this.presenter = presenter;
    }
}
