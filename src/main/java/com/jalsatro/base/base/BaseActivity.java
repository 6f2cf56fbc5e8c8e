/*
 * Base activity with Dagger injection that fixes a setup order for subclasses. onCreate sets the
 * layout from setupLayoutId, then calls initView, then initData with the saved state. onDestroy
 * calls release on the held Releasable, if there is one, before the platform teardown.
 */
package com.jalsatro.base.base;

import android.os.Bundle;
import android.util.Log;

import dagger.android.support.DaggerAppCompatActivity;

public abstract class BaseActivity extends DaggerAppCompatActivity {
    /**
     * The simple name of the runtime subclass, so log lines name the concrete screen.
     */
    private final String tag = getClass().getSimpleName();
    private Releasable<? extends Object> releasable;

    public abstract int setupLayoutId();

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag, tag + " : onCreate()");
        // The content view must be set before initView so that subclasses can look up their views
        // there.
        setContentView(setupLayoutId());
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.i(tag, tag + " : onDestroy()");
        Releasable<? extends Object> releasable = this.releasable;
        if (releasable != null) {
            releasable.release();
        }
        super.onDestroy();
    }
}
