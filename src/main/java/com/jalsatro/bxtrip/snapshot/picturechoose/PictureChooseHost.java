/*
 * Wires the chooser's pager and its two tab labels to one shared coordinator, then fills the pager
 * with the gallery and camera fragments. The four setters must run before initView, which reads
 * rootView and registers eventCoordinator for taps and page changes. initView must run before
 * initData, which needs the pager and tabs that initView found. showPage is the one place that
 * moves the pager and updates the tab highlight together.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitViewPagerAdapter;
import com.jalsatro.bxtrip.R;

/**
 * The photo chooser screen's pages: the gallery (page 0) and the camera (page 1), switched by the
 * two tabs at the bottom or by swiping; its taps go through the event coordinator.
 */
public class PictureChooseHost {
    FragmentActivity activity;
    Context context;
    EventCoordinator eventCoordinator;
    View rootView;

    ViewPager viewPager;
    TextView albumTab;
    TextView photoTab;
    InitViewPagerAdapter pagerAdapter;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEventCoordinator(EventCoordinator eventCoordinator) {
        this.eventCoordinator = eventCoordinator;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void initView() {
        viewPager = rootView.findViewById(R.id.vp_picture_choose);
        albumTab = rootView.findViewById(R.id.tv_tab_album);
        photoTab = rootView.findViewById(R.id.tv_tab_photo);
        // One coordinator object receives the taps on both tabs and the back icon, and also the
        // pager's page changes.
        albumTab.setOnClickListener(eventCoordinator);
        photoTab.setOnClickListener(eventCoordinator);
        rootView.findViewById(R.id.iv_back).setOnClickListener(eventCoordinator);
        viewPager.addOnPageChangeListener(eventCoordinator);
    }

    public void initData() {
        pagerAdapter = new InitViewPagerAdapter(activity.getSupportFragmentManager(),
                new PictureChooseFragment(), new PictureTakeFragment());
        viewPager.setAdapter(pagerAdapter);
        // Starts on the gallery and marks its tab; setAdapter alone would leave both tabs
        // unmarked.
        showPage(0);
    }

    /** Shows the page and marks its tab. */
    void showPage(int page) {
        viewPager.setCurrentItem(page);
        // Page 0 or 1 leaves exactly one tab selected; any other value leaves both unselected.
        albumTab.setSelected(page == 0);
        photoTab.setSelected(page == 1);
    }
}
