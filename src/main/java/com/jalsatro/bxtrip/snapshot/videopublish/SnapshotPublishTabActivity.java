/*
 * Hosts the screen whose lists return a chosen tab: onCreate inflates its layout, links a
 * TabPresenter and a TabSearchHelper to each other, gives the presenter the window's decor view,
 * then calls init and start; onResume asks the helper to refresh.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.app.Activity;
import android.os.Bundle;

import com.jalsatro.bxtrip.R;

public class SnapshotPublishTabActivity extends Activity {

    TabPresenter presenter = new TabPresenter();
    TabSearchHelper searchHelper = new TabSearchHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_publish_tab);
        presenter.attachActivity(this);
        presenter.attachContext(this);
        presenter.attachSearchHelper(searchHelper);
        searchHelper.attachPresenter(presenter);
        presenter.attachView(getWindow().getDecorView());
        presenter.init();
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, not only the first one.
        searchHelper.refresh();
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
