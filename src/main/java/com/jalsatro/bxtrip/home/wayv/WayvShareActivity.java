/*
 * Hosts a share screen whose work is done by a ShareController. onPostCreate sets the layout,
 * links the controller and the ShareCallback to each other, and gives the controller the activity,
 * context and decor view. It then calls initViews and loadData in that order.
 */
package com.jalsatro.bxtrip.home.wayv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalsatro.bxtrip.R;

public class WayvShareActivity extends Activity{

    ShareController shareController = new ShareController();

    ShareCallback shareCallback = new ShareCallback();


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The layout is set before the decor view is handed over, so the controller receives a
        // root that already holds the inflated views.
        setContentView(R.layout.activity_wayv_share);
        shareController.setActivity(this);
        shareController.setContext((Context) this);
        shareController.setCallback(shareCallback);
        shareCallback.setController(shareController);
        shareController.setRootView(getWindow().getDecorView());
        // initViews runs before loadData, so the views exist when the data is loaded into them.
        shareController.initViews();
        shareController.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
