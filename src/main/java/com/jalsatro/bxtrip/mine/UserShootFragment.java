/*
 * Shows a user's shoots in a two-column pull-to-refresh grid, loaded ten at a time from the
 * server. onResume, reload and pull-down reset to page 1, and pull-up asks for more. Each of these
 * goes through loadShootList, whose reply reaches onResult with flag 1, where the adapter's items
 * are either replaced or appended to. The root view is inflated once and reused when the view is
 * recreated, and the fragment stays registered with EventBus from onCreate to onDestroy. Tapping
 * an item opens the shoot search page only when the shoot's state is "2".
 */
package com.jalsatro.bxtrip.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.bean.SnapshotCollectionListBean;
import com.jalsatro.bxtrip.home.adapter.ShootGridAdapter;
import com.jalsatro.bxtrip.home.search.SearchFastPhotoMainActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserShootFragment extends BaseFragment implements View.OnClickListener, ResultListener {
    private View rootView;
    private PullToRefreshGridView gridView;
    private ShootGridAdapter shootAdapter;
    /**
     * Page for the next request; loadShootList recomputes it and onResult reads it to choose
     * between replacing and appending.
     */
    private int pageNumber = 1;
    /**
     * Page size sent to the server; the page formula in loadShootList also relies on 10.
     */
    private final int pageSize = 10;
    int dataSourceType = 0;
    public static String dataSourceTypeKey = "dataSourceType";
    private ImageView blankImage;
    private TextView blankText;
    private LinearLayout blankLayout;

    /**
     * Sets no arguments; loadShootList reads getArguments(), so the caller has to supply a bundle
     * before the fragment loads.
     */
    public static UserShootFragment newInstance() {
        UserShootFragment userShootFragment = new UserShootFragment();
        return userShootFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//订阅事件
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once, and later calls return the same view, which keeps the loaded
        // grid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_like, container, false);
            initViews();
        } else {
            // A reused view is first detached from its old parent, because Android throws when a
            // view that already has a parent is added again.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, replacing the items already held.
        pageNumber = 1;
        loadShootList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean event) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    @Override
    public void onResult(Object result, int flag) {
        switch (flag) {
            case 1:
                SnapshotCollectionListBean resultBean = (SnapshotCollectionListBean) result;
                String code = resultBean.getCode();
                // Only code "00000" counts as success; a null data list then leaves the grid
                // unchanged.
                if (!TextUtils.isEmpty(code) && code.equals("00000")) {
                    List<SnapshotCollectionListBean.DataBean> data = resultBean.getData();
                    if (null != data) {
                        if (pageNumber == 1) {
                            shootAdapter.clearItems();
                            shootAdapter.addItems(data);
                            //刷新页面数据
                            updateBlankState();
                            shootAdapter.notifyDataSetChanged();
                        } else {
                            // Later pages append their items and redraw the whole grid.
                            shootAdapter.addItems(data);
                            shootAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // Any other code clears the grid and shows the blank state, whatever page was
                    // requested.
                    shootAdapter.clearItems();
                    updateBlankState();
                    shootAdapter.notifyDataSetChanged();
                }
                // Ends the pull-to-refresh animation after every reply with flag 1.
                gridView.onRefreshComplete();
                break;
        }
    }

    private void updateBlankState() {
        if (shootAdapter.getItems().size() > 0) {
            blankLayout.setVisibility(View.GONE);
        } else {
            blankLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int flag) {
        // Ends the refresh animation; the items stay as they were.
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(int flag) {
    }

    @Override
    public void reload() {
        super.reload();
        // loadShootList keeps page 1 as set here.
        pageNumber = 1;
        loadShootList();
    }

    private void initViews() {
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.frg_like_grid);
        blankImage = (ImageView) rootView.findViewById(R.id.iv_blank_state);
        blankText = (TextView) rootView.findViewById(R.id.tv_blank_state);
        this.blankLayout = (LinearLayout) rootView.findViewById(R.id.ll_blank_state_publication);
        blankImage.setImageResource(R.drawable.pic_blank_state_like);
        blankText.setText(BxApplication.getInstance().getString(R.string.txt_user_without_shoot));
        // Item size comes from the screen width: e.g. 1080 px with 15 dp at 45 px gives itemWidth
        // 540 - 45 = 495 and itemHeight 495 * 245 / 169 = 717 after integer division.
        int gridViewWidth = DensityUtils.getScreenWidth(getActivity());
        int itemWidth = gridViewWidth / 2 - DensityUtils.dp2px(getActivity(), 15f);
        int itemHeight = itemWidth * 245 / 169;
        shootAdapter = new ShootGridAdapter(getActivity(), itemWidth, itemHeight);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                //弹下拉刷新
                pageNumber = 1;
                loadShootList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                //弹上拉加载
                pageNumber ++;
                loadShootList();
            }
        });
        gridView.setAdapter(shootAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens SearchFastPhotoMainActivity with the item's shootId only when its
                // shootState is "2"; a null state is read as empty and ignored.
                if (shootAdapter != null) {
                    if (shootAdapter.getItems() != null && !shootAdapter.getItems().isEmpty()) {
                        if (shootAdapter.getItems().get(position) != null) {
                            String shooState = shootAdapter.getItems().get(position).getShootState() == null ? "" : shootAdapter.getItems().get(position).getShootState();
                            if (shooState != null && shooState.equals("2")) {
                                Intent intent = new Intent(getActivity(), SearchFastPhotoMainActivity.class);
                                intent.putExtra("shootId", shootAdapter.getItems().get(position).getShootId());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadShootList() {
        // getArguments() must be non-null here; a missing userId gives an empty string.
        String userId = getArguments().getString("userId", "");
        Map<String, Object> params = new HashMap<>();
        String name = AppUtils.loadLoginUser(getActivity()).getUserName();
        // querUserName is the userId argument when one is given, otherwise the login user's name;
        // userName is sent only for a non-empty login name, and content is always empty.
        if (userId.equals("")) {
            params.put("querUserName", name);
        } else {
            params.put("querUserName", userId);
        }
        if (!name.equals("")) {
            params.put("userName", name);
        }
        params.put("pageSize", pageSize);
        params.put("content", "");
        //判断该页面，上拉加载的话 到第几页
        List<SnapshotCollectionListBean.DataBean> modelSum = shootAdapter.getItems();
        // Page 1 is kept as set; a later page is derived from the loaded count and must use the
        // same 10 as pageSize. For example, 0 items gives page 1, 20 gives 3 and 25 gives 4.
        if (pageNumber > 1 && modelSum != null && modelSum.size() >= 1) {
            pageNumber = ((modelSum.size() + 9) / 10) + 1;
        } else {
            pageNumber = 1;
        }
        params.put("currentPage", pageNumber);
        RequestManager request = new RequestManager();
        // Flag 1 routes the reply to the only case in onResult.
        request.enqueue(request.createRetrofit("http://api.example:8080/").create(ApiService.class).getUserShootList(params), this, 1);
    }
}
