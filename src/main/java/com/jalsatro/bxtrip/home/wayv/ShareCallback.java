package com.jalsatro.bxtrip.home.wayv;

import android.view.View;

import com.jalsatro.bxtrip.R;

/**
 * The share poster's buttons: back closes the poster, share sends the invite link.
 */
public class ShareCallback implements View.OnClickListener {
    ShareController controller;

    public void setController(ShareController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            controller.activity.finish();
        } else if (v.getId() == R.id.bt_share) {
            controller.share();
        }
    }
}
