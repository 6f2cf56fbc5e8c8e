/*
 * Shows search results for videos and goods. It wires a SearchResultModel and a SearchResultUI to
 * each other, lets the UI bind and set up the window's views, and listens on EventBus for
 * TCVideoInfo events. Those events are passed to the model to update its copy of that video's
 * info.
 */
package com.jalsatro.bxtrip.home.search;

import android.os.Bundle;
import android.util.Log;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索结果页面，视频 商品
 */
public class SearchResultActivity extends BaseActivity{
    /**
     * Package-private, because SearchGuessWordAdapter calls resultModel.search and
     * resultUI.setKeyword directly.
     */
    SearchResultModel resultModel = new SearchResultModel();
    SearchResultUI resultUI = new SearchResultUI();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);
        resultUI.setActivity(this);
        resultUI.setContext(this);
        resultUI.setModel(resultModel);
        // The model and UI are linked before the UI builds its views, so setup can call into the
        // model.
        resultModel.setUI(resultUI);

        //布局设置
        resultUI.bindViews(getWindow().getDecorView());
        resultUI.setupViews();
        // EventBus registration comes after the UI is built, so a delivered event always finds
        // views ready.
        resultUI.setupListeners();

        //事件监听
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the registration in onCreate, so the bus stops sending events to a
        // destroyed activity.
        super.onDestroy();
        //事件
        EventBus.getDefault().unregister(this);
    }


    ////---事件监听---
    /**
     * 收藏后数据同步方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCollectFinishEvent(TCVideoInfo info) {
        // Runs on the main thread because of ThreadMode.MAIN; null events are ignored.
        if(info != null){
            Log.v("start", "--------->>完成收藏、点赞后处理数据同步xxx info=" + info);
            resultModel.syncVideoInfo(info);
        }
    }
}
