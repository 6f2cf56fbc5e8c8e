/*
 * Hosts the screen whose lists return a chosen topic: onCreate inflates its layout, links a
 * TalkPresenter and a TalkSearchHelper to each other, gives the presenter the decor view, then
 * calls init and start.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.app.Activity;
import android.os.Bundle;

import com.jalsatro.bxtrip.R;

public class SnapshotPublishTalkActivity extends Activity {

    TalkPresenter presenter = new TalkPresenter();
    TalkSearchHelper searchHelper = new TalkSearchHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_publish_talk);
        presenter.attachSearchHelper(searchHelper);
        presenter.attachContext(this);
        presenter.attachActivity(this);
        searchHelper.attachPresenter(presenter);
        presenter.attachView(getWindow().getDecorView());
        presenter.init();
        presenter.start();


    }

    @Override
    protected void onResume() {
        // Unlike the tab screen, resuming triggers no refresh of the search helper.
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
