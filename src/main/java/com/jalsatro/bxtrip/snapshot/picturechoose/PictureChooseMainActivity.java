/*
 * Full-screen screen that hosts the picture chooser pages through a PictureChooseHost and an
 * EventCoordinator that are linked to each other. It listens on EventBus for a SnapshotFinishBean,
 * which closes it. Back goes to the chooser page first while that page has picks.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.SnapshotFinishBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片选择
 */
public class PictureChooseMainActivity extends FragmentActivity {
    PictureChooseHost pageController = new PictureChooseHost();
    EventCoordinator eventCoordinator = new EventCoordinator();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.pictrue_choose_activity );

        /**
         * 基础组件初始化
         */
        {
            pageController.setActivity( this );
            pageController.setContext( (Context) this );
            pageController.setEventCoordinator( eventCoordinator );
            eventCoordinator.setHost( pageController );

            pageController.setRootView( getWindow().getDecorView() ); //设置显示根
        }

        pageController.initView();
        pageController.initData();

        // Registered after the page is built and unregistered in onDestroy; each register needs
        // that matching unregister.
        EventBus.getDefault().register( this );
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister( this );
    }

    /**
     * Back is taken over only when the pager's first page is a PictureChooseFragment whose
     * controller reports a non-empty selection; in every other case the activity closes.
     */
    @Override public void onBackPressed() {
        //选择页有内容时先交由其处理返回
        if (pageController.pagerAdapter != null && pageController.pagerAdapter.getCount() > 0
                && pageController.pagerAdapter.getItem( 0 ) instanceof PictureChooseFragment) {
            PictureChooseFragment chooseFragment
                    = (PictureChooseFragment) pageController.pagerAdapter.getItem( 0 );
            if (chooseFragment.chooser != null && chooseFragment.chooser.getSelectedItems() != null
                    && !chooseFragment.chooser.getSelectedItems().isEmpty()) {
                chooseFragment.chooser.handleBack();

                return;
            }
        }

        finish();
    }

    /**
     * 关闭文件选择界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleLoginTipState(SnapshotFinishBean event) {
        // Runs on the main thread for any posted SnapshotFinishBean, whatever its content.
        finish();
    }
}
