/*
 * Shows a paged, pull-to-refresh grid of videos fetched from the collectVideo endpoint for the
 * user named by the userId argument, or for the logged-in user when that argument is empty. Page 1
 * is loaded on every resume and on pull-down, and pull-up appends the next page. onSuccess
 * replaces or appends adapter items and toggles the blank-state layout. An EventBus subscriber
 * copies isLike changes posted elsewhere onto matching listed items, and tapping an item opens the
 * list screen with the loaded items.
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

/**
 * 用户点赞的视频
 */
public class LikeVideoFragment extends BaseFragment implements View.OnClickListener, ResultListener {

    public static String DATA_SOURCE_TYPE_KEY = "dataSourceType";
    int state = 0;
    private View rootView;
    private VideoTypeDetailAdapter adapter;
    private PullToRefreshGridView gridView;
    /**
     * Current page, counting from 1. Pull-up raises it before loading, and onError lowers it again
     * so a failed page is requested again on the next pull.
     */
    private int page = 1;

    /**
     * Number of items requested per page.
     */
    private final int pageSize = 10;   // 分页加载

    private ImageView blankImage;
    private TextView blankText;
    private LinearLayout blankLayout;

    /**
     * The blank hint shows only when the adapter has no items; it is rechecked after each load
     * result.
     */
    private void updateBlankVisibility() {
        if (adapter.getItems().size() > 0)
            blankLayout.setVisibility(View.GONE);
        else
            blankLayout.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.frg_like_grid); // 视频列表

        blankImage = (ImageView) rootView.findViewById(R.id.iv_blank_state);
        blankText = (TextView) rootView.findViewById(R.id.tv_blank_state);
        blankLayout = (LinearLayout) rootView.findViewById(R.id.ll_blank_state_publication); //  空白提示
        blankImage.setImageResource(R.drawable.pic_blank_state_like);
        blankText.setText(getResources().getString(R.string.txt_blank_like));

        // 适配器
        int parentWidth = (AppUtils.getDeviceWidth(getActivity()) / 2) - DensityUtils.dp2px(getActivity(), 15);
        // Item width is half the screen minus 15dp, and the height keeps a 169:245 ratio. E.g. a
        // 1080px screen at density 3 gives 540 - 45 = 495 wide and 495 * 245 / 169 = 717 high
        // after integer division.
        int parentHeight = parentWidth * 245 / 169;
        adapter = new VideoTypeDetailAdapter(getActivity(), parentWidth, parentHeight);

        //  刷新
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> gridView) {
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> gridView) {
                // Pull-up asks for the next page; loadData resets it to 1 if the list is still
                // empty.
                page++;
                loadData();
            }

        });


        // 显示列表
        gridView.setAdapter(adapter);

        // 点击某个item
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole loaded list, the tapped position, the current page and the user
                // id to the list screen.
                Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
                intent.putExtra("listData", (Serializable) adapter.getItems());
                intent.putExtra("clickIndex", position);
                intent.putExtra("pages", page);
                intent.putExtra("hasData", true);
                intent.putExtra("userName", getArguments().getString("userId", ""));
                intent.putExtra("fromType", 7);
                startActivity(intent);
            }
        });

    }

    // 加载数据
    private void loadData() {
        // querUserName is the userId argument, or the login user when that argument is empty.
        // userName is added only when someone is logged in. An empty list forces page 1, so a
        // pull-up on an empty grid does not skip the first page.
        String userId = getArguments().getString("userId", "");
        Map<String, Object> params = new HashMap<String, Object>();
        String loginId = AppUtils.loadLoginUser(getActivity()).getUserName(); // 获取登陆用户id
        if (userId.equals(""))
            params.put("querUserName", loginId);  // 用户id
        else
            params.put("querUserName", userId);
        if (!loginId.equals(""))
            params.put("userName", loginId);  // 用户id
        params.put("pageSize", pageSize);
        List<Map<String, Object>> list = adapter.getItems();
        if (list == null || list.size() < 1)
            page = 1;
        params.put("currentPage", page);
        RequestManager requestManager = new RequestManager();
        requestManager.enqueue(requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).collectVideo(params), this, 1);
    }

    /**
     * Runs on the main thread for each posted event and copies its isLike onto the first listed
     * item with the same serial. A missing event serial becomes an empty string, which matches
     * only items whose serial is also missing, and a missing isLike is written as false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean event) {
        if (event == null)
            return;

        if (adapter == null || adapter.getItems() == null)
            return;

        List<Map<String, Object>> items = adapter.getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                String videoSerial = "";
                if (event.getMap().get("serial") != null)
                    videoSerial = event.getMap().get("serial").toString();
                String serial = "";
                if (items.get(i).get("serial") != null)
                    serial = items.get(i).get("serial").toString();
                boolean isLike = false;
                if (event.getMap().get("isLike") != null)
                    isLike = (boolean) event.getMap().get("isLike");
                if (videoSerial != null && serial != null && serial.equals(videoSerial)) {
                    items.get(i).put("isLike", isLike);
                    break;
                }
            }
        }

    }

    /**
     * On code 00000, page 1 replaces the list and later pages append to it. On any other code,
     * only page 1 clears the list. The pull indicator is reset either way.
     */
    @Override
    public void onSuccess(Object response, int requestType) {
        Map<String, Object> responseMap = (Map<String, Object>) response;
        String code = responseMap.get("code") == null ? "" : responseMap.get("code").toString(); // 结果编码
        if (requestType == 1) {
            if (code.equals("00000")) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                if (responseMap.get("data") != null)
                    list = (List<Map<String, Object>>) responseMap.get("data");

                if (page == 1)
                    adapter.clear();
                adapter.addItems(list);
                updateBlankVisibility(); // 更新提示View的可见性
                adapter.notifyDataSetChanged();
            } else {
                if (page == 1) {
                    adapter.clear();
                    updateBlankVisibility(); // 更新提示View的可见性
                    adapter.notifyDataSetChanged();
                }
            }

            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onCancel(int requestType) {

    }

    /**
     * Undoes the pull-up increment so the same page is requested again next time; page 1 stays 1.
     */
    @Override
    public void onError(int requestType) {
        if (requestType == 1) {
            if (page > 1) page--;
            updateBlankVisibility(); // 更新提示View的可见性
            gridView.onRefreshComplete();
        }
    }

    /**
     * Reloads from the first page; onSuccess then replaces the current items.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        page = 1;
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    public static LikeVideoFragment resetState() {
        LikeVideoFragment fragment = new LikeVideoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays registered for the fragment's whole life, paired with unregister in onDestroy, so
        // events arrive even while the cached view is detached.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this); // 注册事件
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached. On later calls it is first detached from its old parent,
        // since adding a view that still has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_like, container, false);

            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, so returning from the video list refreshes the grid and
        // drops pages loaded earlier.
        page = 1;
        loadData();
    }

}
