/*
 * Drives a swipe-to-refresh list for a chat fragment, using ChatHostDataLoader as the data source.
 * The expected order is: set the context, presenter and fragment, then call bindViews,
 * setupRecyclerView and setupListeners, because each step reads fields filled in by the earlier
 * ones. The fragment's class picks the first argument to loadData, 0 for ChatHostPublicFragment
 * and 1 for ChatHostPrivateFragment; any other fragment type triggers no load. The second argument
 * is 2 for the first load and for retry, and 1 for loads started by scrolling. Every load goes
 * through updateRefreshState, which shares isRefreshing and refreshTime with the spinner.
 */
package com.jalsatro.bxtrip.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.chat.adapter.ChatHostAdapter;
import com.jalsatro.bxtrip.tools.EmptyViewHelper;
import com.jalsatro.bxtrip.widget.SimpleDividerDecoration;

import java.util.Map;

public class ChatHostPublicUI<T extends Fragment> implements SwipeRefreshLayout.OnRefreshListener,ChatHostAdapter.OnItemClickListener{
    Context context;
    ChatHostDataLoader presenter;
    Fragment fragment;

    //RecyclerVie重要的三部曲
    RecyclerView recyclerView;
    ChatHostAdapter adapter;
    LinearLayoutManager layoutManager;

    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyView;

    /**
     * refreshTime starts at -1, so the first elapsed-time check in updateRefreshState gives a very
     * large value.
     */
    private boolean isRefreshing = false;
    private long refreshTime = -1;


    /**
     * These lookups must happen before the setup methods run, since those methods use all three
     * fields.
     */
    public <E extends View> void bindViews(E rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frg_swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frg_RecyclerView);
        emptyView = (LinearLayout) rootView.findViewById(R.id.frg_empty_view);
    }

    public void setupRecyclerView() {
        // The adapter is given the presenter's own list, so the presenter must already be set at
        // this point.
        adapter = new ChatHostAdapter(getContext(), presenter.getDataList());
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(getContext(), R.color.color_light_gray_e8e8e8, 2));
        swipeRefreshLayout.setOnRefreshListener(this);
        if (fragment instanceof ChatHostPublicFragment) {
            if (updateRefreshState(true)) {
                presenter.loadData(0, 2, null);
            }
        } else if (fragment instanceof ChatHostPrivateFragment) {
            if (updateRefreshState(true)) {
                presenter.loadData(1, 2, null);
            }
        }
    }

    public void setupListeners() {
        // Tapping the empty-view icon repeats the same first load that setupRecyclerView makes.
        new EmptyViewHelper().bindRetry(emptyView.findViewById(R.id.iv_empty), new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                if (fragment instanceof ChatHostPublicFragment) {
                    if (updateRefreshState(true)) {
                        presenter.loadData(0, 2, null);
                    }
                } else if (fragment instanceof ChatHostPrivateFragment) {
                    if (updateRefreshState(true)) {
                        presenter.loadData(1, 2, null);
                    }
                }
            }
        });


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // lastVisiblePosition is refreshed in onScrolled. lastLoadTime is shared by both
            // scroll triggers, so together they start at most one load per 2000 ms.
            int lastVisiblePosition;
            long lastLoadTime = -1;
            int loadInterval = 2000;

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);

                //当屏幕停止滚动且已到最后一项，加载更多
                if (newState == rv.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == getAdapter().getItemCount()) {
                    // If the last visible item is a map whose "isEnd" value prints as "1", no
                    // further page is requested.
                    if (presenter.getDataList() != null && presenter.getDataList().size() > 0 && presenter.getDataList().get(lastVisiblePosition) != null && ((Map) presenter.getDataList().get(lastVisiblePosition)).get("isEnd") != null && ((Map) presenter.getDataList().get(lastVisiblePosition)).get("isEnd").toString().equals("1")) {
                        return;
                    }
                    if (fragment instanceof ChatHostPublicFragment) {
                        if ((System.currentTimeMillis() - lastLoadTime) > loadInterval) {
                            // updateRefreshState(false) clears the spinner and always returns
                            // true, so this check never blocks the load.
                            if (updateRefreshState(false)) {
                                presenter.loadData(0, 1, null);
                            }
                            lastLoadTime = System.currentTimeMillis();
                        }
                    } else if (fragment instanceof ChatHostPrivateFragment) {
                        if ((System.currentTimeMillis() - lastLoadTime) > loadInterval) {
                            if (updateRefreshState(false)) {
                                presenter.loadData(1, 1, null);
                            }
                            lastLoadTime = System.currentTimeMillis();
                        }
                    }
                }

                // This prefetches while the user is still dragging. Example: with 20 items and a
                // last visible position of 15, 20 - 15 = 5, which is less than 6, so the next page
                // is requested.
                if (newState == rv.SCROLL_STATE_DRAGGING && presenter.getDataList() != null && presenter.getDataList().size() > 0 && ((presenter.getDataList().size() - lastVisiblePosition) < 6)) {
                    if (fragment instanceof ChatHostPublicFragment) {
                        if ((System.currentTimeMillis() - lastLoadTime) > loadInterval) {
                            if (updateRefreshState(false)) {
                                presenter.loadData(0, 1, null);
                            }
                            lastLoadTime = System.currentTimeMillis();
                        }
                    } else if (fragment instanceof ChatHostPrivateFragment) {
                        if ((System.currentTimeMillis() - lastLoadTime) > loadInterval) {
                            if (updateRefreshState(false)) {
                                presenter.loadData(1, 1, null);
                            }
                            lastLoadTime = System.currentTimeMillis();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = manager.p();
            }
        });
    }

    public ChatHostAdapter getAdapter() {
        return adapter;
    }


    /**
     * It is synchronized, so checking and setting the two flags happens as one step. With false it
     * only stops the spinner. With true it starts a refresh if one is allowed, and returns whether
     * it did.
     */
    public synchronized boolean updateRefreshState(boolean status) {
        BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",mRefreshTime=" + refreshTime);
        if (!status) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
            return true;
        }
        // A new refresh is allowed when none is running, or when the running one began more than
        // RequestManager.REQUEST_TIMEOUT ms ago and is treated as stuck.
        boolean type = ((System.currentTimeMillis() - refreshTime) > RequestManager.REQUEST_TIMEOUT || !isRefreshing) ? true : false;
        // Example: with isRefreshing true and refreshTime t, a call at t + REQUEST_TIMEOUT + 1
        // makes type true, so the refresh is restarted.
        BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",type=" + type);
        if (type) {
            // A refresh that is treated as stuck has its spinner switched off and back on, and
            // refreshTime is reset so the timeout counts from now.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout.setRefreshing(true);
            isRefreshing = true;
            refreshTime = System.currentTimeMillis();
        }
        return type;
    }

    @Override
    public void onItemClick(View view, int position) {
        presenter.handleItemClick(view, position);
    }

    @Override
    public void onRefresh() {
        System.out.println("---------->>onRefresh");
        // Pull-to-refresh calls presenter.refresh directly and does not pass through
        // updateRefreshState here.
        presenter.refresh();
    }

    public void updateEmptyView() {
        // The list and the swipe layout stay visible in both branches; only the empty view is
        // toggled. Because the lookup uses the empty view's own id, findViewById finds emptyView
        // itself.
        if (presenter.getDataList() == null || presenter.getDataList().size() == 0) {
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setFragment(T fragment) {
        this.fragment = fragment;
    }

    /**
     * This is an unchecked cast of whatever setFragment stored, so it returns null if no fragment
     * was set.
     */
    public T getFragment() {
        return (T) fragment;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPresenter(ChatHostDataLoader presenter) {
        this.presenter = presenter;
    }

}
