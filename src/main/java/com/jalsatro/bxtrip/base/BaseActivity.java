/*
 * Switches three state views of a screen so that at most one of loading, fail and no-result is
 * visible, or none after hideAll. The views are looked up once and kept in fields, so every show
 * or hide call works on the views found by the last findLoadingViews.
 */
package com.jalsatro.bxtrip.base;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalsatro.bxtrip.R;

/**
 * Base of the app's screens. A screen whose layout includes layout_base_state calls
 * findLoadingViews() after setContentView and then switches between loading, fail and no-result.
 */
public class BaseActivity extends AppCompatActivity {

    private View loadingView;
    private View failView;
    private View noResultView;

    /**
     * Must run after setContentView and before any show or hide call; until then the fields are
     * null, and a layout that lacks one of the ids leaves that field null too.
     */
    protected void findLoadingViews() {
        loadingView = findViewById(R.id.base_loading_view);
        failView = findViewById(R.id.base_fail_view);
        noResultView = findViewById(R.id.base_no_result_view);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    public void showFail() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
    }

    public void showNoResult() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        noResultView.setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    public FragmentManager getPagerFragmentManager() {
        return getSupportFragmentManager();
    }
}
