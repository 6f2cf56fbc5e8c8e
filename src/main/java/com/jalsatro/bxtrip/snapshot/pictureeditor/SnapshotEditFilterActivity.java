/*
 * Hosts the filter editing screen. The filter controller and bridge each get a reference to the
 * other, and the controller gets this activity, its context and the window's decor view. Only
 * after that are initViews and initData called. The lifecycle overrides just call through to
 * super.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalsatro.bxtrip.R;

public class SnapshotEditFilterActivity extends Activity {
    SnapshotEditFilterBridge filterBridge = new SnapshotEditFilterBridge();
    SnapshotEditFilterController filterController = new SnapshotEditFilterController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_edit_filter);
        filterController.setContext((Context) this);
        filterController.setActivity(this);
        filterController.setBridge(filterBridge);
        filterBridge.setController(filterController);

        filterController.setRootView(getWindow().getDecorView());
        filterController.initViews();
        filterController.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
