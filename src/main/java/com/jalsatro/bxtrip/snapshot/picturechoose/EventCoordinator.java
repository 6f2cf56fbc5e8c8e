package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalsatro.bxtrip.R;

/**
 * The chooser screen's taps and page changes, handed to its host: a tab shows its page, back goes
 * through the screen's back handling.
 */
public class EventCoordinator implements View.OnClickListener, ViewPager.OnPageChangeListener {
    PictureChooseHost host;

    public void setHost(PictureChooseHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_album:
                host.showPage(0);
                break;
            case R.id.tv_tab_photo:
                host.showPage(1);
                break;
            case R.id.iv_back:
                host.activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        host.showPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
