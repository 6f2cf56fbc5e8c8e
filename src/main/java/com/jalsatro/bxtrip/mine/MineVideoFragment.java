/*
 * Shows a paged grid of one user's videos: the user named by the "userId" argument, or the
 * logged-in user when that argument is empty. Pull-down and every resume or reload reset pageNo to
 * 1, and pull-up advances it. Each of these calls loadVideoList, and its reply arrives in
 * onSuccess or onError under request code 1. Page 1 replaces the adapter's items and later pages
 * append to them, and the blank-state layout tracks whether the list is empty. Like-state events
 * from the EventBus update the isLike flag of the matching item in place.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.home.adapter.VideoTypeDetailAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;

/**
 * 我的作品Fragment
 */
public class MineVideoFragment extends BaseFragment implements View.OnClickListener, ResultListener {

    private PullToRefreshGridView pullGridView;
    /**
     * One-based page currently requested. Pull-down sets it to 1, pull-up increments it before the
     * request, and onError steps it back.
     */
    private int pageNo = 1;
    private VideoTypeDetailAdapter videoAdapter;
    private ImageView blankImage;
    private TextView blankText;
    private LinearLayout blankLayout;
    private View rootView;

    /**
     * Returns a fresh fragment without arguments. loadVideoList and the item click both call
     * getArguments(), so callers must set an arguments bundle before the fragment is shown.
     */
    public static MineVideoFragment resetState() {
        MineVideoFragment fragment = new MineVideoFragment();
        return fragment;
    }

    /**
     * The blank-state layout is visible exactly when the adapter holds no items.
     */
    private void updateBlankVisibility() {
        blankLayout.setVisibility(videoAdapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void initViews() {
        pullGridView = (PullToRefreshGridView)rootView.findViewById(R.id.frg_like_grid);
        blankImage = (ImageView)rootView.findViewById(R.id.iv_blank_state);
        blankText = (TextView)rootView.findViewById(R.id.tv_blank_state);
        blankLayout = (LinearLayout)rootView.findViewById(R.id.ll_blank_state_publication);
        blankImage.setImageResource(R.drawable.pic_blank_state_publication);
        blankText.setText(getResources().getString(R.string.txt_blank_publication));
        // Each tile is half the screen width minus 15dp, and its height keeps a 169:245 ratio. For
        // example, a 1080px screen at density 3 gives 540 - 45 = 495 wide, and 495 * 245 / 169 =
        // 717 high after integer division.
        int screenWidth = AppUtils.getDeviceWidth(getActivity()) / 2 - DensityUtils.dp2px(getActivity(), 15.0F);
        int screenHeight = screenWidth * 245 / 169;
        videoAdapter = new VideoTypeDetailAdapter(getActivity(), screenWidth, screenHeight);
        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down restarts from the first page, so onSuccess clears the adapter before
                // adding the new data.
                pageNo = 1;
                loadVideoList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is incremented before the request. If the request fails, onError undoes
                // this step.
                pageNo++;
                loadVideoList();
            }
        });
        pullGridView.setAdapter(videoAdapter);
        pullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
                // Passes the whole loaded list, the tapped position, the current page and fromType
                // 2 to the detail screen. The "userName" extra carries the "userId" argument, or
                // "" when it is absent.
                intent.putExtra("listData", (Serializable) videoAdapter.getItems());
                intent.putExtra("clickIndex", position);
                intent.putExtra("pages", pageNo);
                intent.putExtra("hasData", true);
                intent.putExtra("userName", getArguments().getString("userId",""));
                intent.putExtra("fromType", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void loadVideoList(){
        // The queried user is the "userId" argument when it is non-empty, otherwise the logged-in
        // user. The logged-in name is sent as "userName" only when it is non-empty.
        String loginUid = getArguments().getString("userId","");
        Map<String, Object> options = new HashMap<>();
        // Pages are 10 items each, and currentPage is the one-based pageNo.
        options.put("pageSize", 10);
        options.put("currentPage", pageNo);
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String uid = userBean.getUserName();
        if (!loginUid.equals("")){
            options.put("querUserName", loginUid);
        } else {
            options.put("querUserName", userBean.getUserName());
        }
        if (!uid.equals("")) {
            options.put("userName", uid);
        }
        RequestManager requestManager = new RequestManager();
        Call<Map<String, Object>> call = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getVideoList(options);
        // Request code 1 is the only code that onSuccess handles.
        requestManager.enqueue(call, this, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so like events reach this fragment for
        // its whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and the adapter are
        // created only once. A reused view must first be detached from its old parent, because
        // Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_like, container, false);
            initViews();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It finds the first item whose "serial" text equals the event's
     * serial, sets that item's "isLike" to the event's value, and stops. A missing serial or
     * isLike counts as "" or false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean message) {
        if (message == null || videoAdapter == null || videoAdapter.getItems() == null) {
            return;
        }
        List<Map<String, Object>> items = videoAdapter.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            String newSerial = "";
            if (message.getMap().get("serial") != null)
                newSerial = message.getMap().get("serial").toString();
            String oldSerial = "";
            if (items.get(i).get("serial") != null)
                oldSerial = items.get(i).get("serial").toString();
            boolean isLike = false;
            if (message.getMap().get("isLike") != null)
                isLike = (boolean) message.getMap().get("isLike");
            if (newSerial != null && oldSerial != null && oldSerial.equals(newSerial)){
                items.get(i).put("isLike", isLike);
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the grid shows fresh data after returning from the
        // detail screen.
        pageNo = 1;
        loadVideoList();
    }

    @Override
    public void onSuccess(Object o, int requestCode) {
        Map<String, Object> result = (Map<String, Object>) o;
        // A missing code becomes "", which takes the failure branch.
        String code = result.get("code") == null ? "" : result.get("code").toString();
        if (requestCode == 1) {
            if (code.equals("00000")) {
                // A missing "data" field is treated as an empty page. Only page 1 clears the
                // adapter first, and later pages append.
                List<Map<String, Object>> data = result.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) result.get("data");
                if (pageNo == 1)
                    videoAdapter.clear();
                videoAdapter.addItems(data);
                updateBlankVisibility();
                videoAdapter.notifyDataSetChanged();
            } else {
                // A failed page 1 empties the grid and shows the blank state. A failed later page
                // keeps the items already loaded.
                if (pageNo == 1) {
                    videoAdapter.clear();
                    updateBlankVisibility();
                    videoAdapter.notifyDataSetChanged();
                }
            }
            // Stops the pull indicator after both success and failure.
            pullGridView.onRefreshComplete();
        }
    }

    @Override
    public void onError(int requestCode) {
        // Undoes the pull-up increment so the next pull-up retries the same page. For example, a
        // failure on page 3 sets pageNo back to 2, and the next pull-up asks for page 3 again.
        if (pageNo > 1) pageNo--;
        pullGridView.onRefreshComplete();
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onReload() {
        super.onReload();
        pageNo = 1;
        loadVideoList();
    }
}
