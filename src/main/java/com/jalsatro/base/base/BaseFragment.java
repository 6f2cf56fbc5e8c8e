/*
 * Base fragment with Dagger injection that mirrors the activity base. The view is inflated from
 * setupLayoutId, and initView and initData run once that view exists. When the view is torn down,
 * the held Releasable, if there is one, is released before the superclass runs, and the
 * cached-view map is then cleared.
 */
package com.jalsatro.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dagger.android.support.DaggerFragment;

import java.util.HashMap;

public abstract class BaseFragment extends DaggerFragment {
    private final String tag = getClass().getSimpleName();
    private Releasable<? extends Object> releasable;

    public abstract int setupLayoutId();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    private HashMap cachedViews;

    /**
     * Does nothing when the map was never created.
     */
    public void clearCachedViews() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setupLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Releasable<? extends Object> releasable = this.releasable;
        if (releasable != null) {
            releasable.release();
        }
        super.onDestroyView();
        clearCachedViews();
    }
}
