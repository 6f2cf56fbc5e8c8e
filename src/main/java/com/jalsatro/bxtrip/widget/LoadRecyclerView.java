/*
 * Watches scroll events and calls the listener once the list can no longer scroll down. A loading
 * flag blocks further calls until the owner calls finishLoading.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Asks for more once the list is scrolled down to its end; it asks again only after
 * finishLoading().
 */
public class LoadRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean loading;

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Call this after every load, failures included, or no further load is requested.
     */
    public void finishLoading() {
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 limits the check to downward scrolls, so a list shorter than the view, which
        // never scrolls, triggers nothing.
        if (dy > 0 && !loading && loadingListener != null && !canScrollVertically(1)) {
            loading = true;
            loadingListener.onLoadMore();
        }
    }
}
