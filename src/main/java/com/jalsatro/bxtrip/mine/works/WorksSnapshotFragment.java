/*
 * Shows one paged list of snapshots in a waterfall grid, with pull-to-refresh, a blank state and
 * load-more when scrolled to the bottom. The "startType" argument picks the list: 1 loads the
 * user's own snapshots, 2 collected ones and 3 liked ones, each through its own ApiService call.
 * pageNo is the page last requested and doubles as the request code, so onSuccess and onError act
 * only on that page's answer. Page 1 replaces the list and later pages append. Searches from
 * WorksActivity, pull-to-refresh and a posted RefreshSnapshotListBean all restart at page 1 with
 * the stored keyword.
 */
package com.jalsatro.bxtrip.mine.works;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.base.SnapshotListWaterfallAdapter;
import com.jalsatro.bxtrip.base.WaterFallRecyclerView;
import com.jalsatro.bxtrip.bean.RefreshSnapshotListBean;
import com.jalsatro.bxtrip.bean.SnapshotCollectionListBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.search.SearchFastPhotoMainActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorksSnapshotFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Current filter; null until searchByKeyword sets it, and every load treats null as an empty
     * keyword.
     */
    String keyword;
    private SnapshotListWaterfallAdapter waterfallAdapter;
    /**
     * Kept across view recreation so onCreateView can return the same tree, with its loaded items,
     * instead of inflating again.
     */
    private View rootView;
    private View blankView;

    final String TAG = "WorksSnapshotFragment";
    private int listType;
    /**
     * Page last requested, starting at 1. It is raised before a next-page request and lowered
     * again if that page comes back empty or fails, so the next scroll asks for the same page.
     */
    private int pageNo = 1;

    public WorksSnapshotFragment() {

    }

    /**
     * Resets to page 1 so onSuccess replaces the current items instead of appending to them.
     */
    public void searchByKeyword(String keyword) {
        this.keyword = keyword;
        BxApplication.log("searchByKeyword keyword=" + keyword);
        pageNo = 1;
        if (keyword == null) {
            loadPage(pageNo, "");
        } else {
            loadPage(pageNo, keyword);
        }
    }


    public static WorksSnapshotFragment newInstance(int type) {
        WorksSnapshotFragment videoFragment = new WorksSnapshotFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("startType", type);
        videoFragment.setArguments(arguments);
        return videoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadPage sends no request while this is anything other than 1, 2 or 3.
        listType = getArguments().getInt("startType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collection_fragment_waterfall, container, false);
            initView();
        } else {
            // A view that still has a parent cannot be added to another container, so the cached
            // tree is detached from the old one first.
            ViewGroup currentGroup = (ViewGroup) rootView.getParent();
            if (currentGroup != null) {
                currentGroup.removeView(rootView);
            }
        }
        // onCreateView can run several times for one instance, so registration is guarded; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initView() {
        WaterFallRecyclerView rlWaterFall = rootView.findViewById(R.id.rl_waterfall);

        ImageView blankStateImage = rootView.findViewById(R.id.iv_blank_state);
        TextView blankStateText = rootView.findViewById(R.id.tv_blank_state);

        // These are the defaults used by list type 3; types 1 and 2 override them at the end of
        // this method.
        blankStateImage.setImageResource(R.drawable.pic_blank_state_like);
        blankStateText.setText(R.string.txt_blank_collection);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        blankView = rootView.findViewById(R.id.blank_page);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        waterfallAdapter = new SnapshotListWaterfallAdapter(getActivity());
        waterfallAdapter.setItemClickListener(new SnapshotListWaterfallAdapter.SnapshotItemClickListener() {
            @Override
            public void onItemClick(int position, String videoId) {
                Intent intent = new Intent(getActivity(), SearchFastPhotoMainActivity.class);
                intent.putExtra("shootId", videoId);
                getActivity().startActivity(intent);
            }
        });
        final WorksSnapshotFragment finalThis = WorksSnapshotFragment.this;
        rlWaterFall.setScrollBottomListener(() -> finalThis.loadNextPage());
        rlWaterFall.setAdapter(waterfallAdapter);
        refreshLayout.setOnRefreshListener(WorksSnapshotFragment.this);
        // The spinner shows during the first load and is turned off by whichever of onSuccess,
        // onError or onCancel answers.
        refreshLayout.setRefreshing(true);
        loadPage(pageNo, "");

        if (listType == 2) {
            blankStateImage.setImageResource(R.drawable.pic_blank_state_like);
            blankStateText.setText(R.string.txt_blank_collection_snapshot);
        } else if (listType == 1) {//作品
            blankStateText.setText(R.string.txt_my_works_snapshot);
            blankStateImage.setImageResource(R.drawable.pic_blank_state_publication);
        }
    }

    /**
     * Example: with pageNo 3 this asks for page 4; an empty or failed answer brings pageNo back to
     * 3.
     */
    private void loadNextPage() {
        pageNo = pageNo + 1;
        loadPage(pageNo, keyword == null ? "" : keyword);
    }

    private void loadPage(int pageNo, String keyword) {
        if (listType == 2) {//快照收藏列表查询

            Map<String, Object> map = new HashMap<>();
            // Types 1 and 2 send the same fields: pageSize 10, and an empty content unless a
            // keyword is given. userName is added only when the logged-in name is not empty.
            map.put("pageSize", 10);
            map.put("content", "");
            map.put("currentPage", pageNo);
            UserBean userBean = AppUtils.getLoginUser();
            String userName = userBean.getUserName();
            if (!TextUtils.isEmpty(keyword)) {
                map.put("content", keyword);
            }
            map.put("querUserName", userBean.getUserName());
            if (!userName.equals("")) {
                map.put("userName", userName);
            }

            RequestManager request = new RequestManager();
            // The page number is passed as the request code, which onSuccess and onError compare
            // with pageNo.
            request.enqueue(request.createRetrofitWithToken("http://backend.example:8080/",
                    userBean.getToken(), userBean.getAbsTk()).create(ApiService.class).getSnapshotCollectionList(map),
                    WorksSnapshotFragment.this, pageNo);

        } else if (listType == 1) {//我的作品快照列表
            Map<String, Object> map = new HashMap<>();
            map.put("pageSize", 10);
            map.put("content", "");
            map.put("currentPage", pageNo);
            UserBean userBean = AppUtils.getLoginUser();
            String userName = userBean.getUserName();
            if (!TextUtils.isEmpty(keyword)) {
                map.put("content", keyword);
            }
            map.put("querUserName", userBean.getUserName());
            if (!userName.equals("")) {
                map.put("userName", userName);
            }

            RequestManager request = new RequestManager();
            request.enqueue(request.createRetrofitWithToken("http://backend.example:8080/",
                    userBean.getToken(), userBean.getAbsTk()).create(ApiService.class).getMySnapshotList(map),
                    WorksSnapshotFragment.this, pageNo);

        } else if (listType == 3) {
            //点赞快照收藏列表查询

            Map<String, Object> map = new HashMap<>();
            UserBean userBean = AppUtils.getLoginUser();
            String userName = userBean.getUserName();
            // Type 3 differs: content is left out when there is no keyword, userName is always
            // sent, and pages hold 20 items.
            if (!TextUtils.isEmpty(keyword)) {
                map.put("content", keyword);
            }
            map.put("querUserName", userName);
            map.put("userName", userName);
            map.put("pageSize", 20);
            map.put("currentPage", pageNo);

            RequestManager request = new RequestManager();
            request.enqueue(request.createRetrofitWithToken("http://backend.example:8080/",
                    userBean.getToken(), userBean.getAbsTk()).create(ApiService.class).getLikedSnapshotList(map),
                    WorksSnapshotFragment.this, pageNo);
        }
    }

    private void updateBlankState() {
        if (waterfallAdapter.getItems().size() > 0) {
            blankView.setVisibility(View.GONE);
        } else {
            blankView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does the same page-1 reload as searchByKeyword and keeps the current
        // keyword.
        pageNo = 1;
        if (keyword != null) {
            loadPage(pageNo, keyword);
        } else {
            loadPage(pageNo, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleSnapshotListCallBackDataNotify(RefreshSnapshotListBean body) {
        if (body != null) {
            // Any posted RefreshSnapshotListBean triggers a page-1 reload with the current
            // keyword.
            this.onRefresh();
        }
    }

    @Override
    public void onSuccess(Object response, int requestCode) {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A response whose request code no longer equals pageNo is dropped. For example, a page-3
        // answer arriving after a refresh reset pageNo to 1 would otherwise be appended to the new
        // list.
        if (requestCode == pageNo) {
            SnapshotCollectionListBean bean = (SnapshotCollectionListBean) response;
            String code = bean.getCode();
            // Only the code compared here counts as success; any other code goes to the branches
            // below.
            if (!TextUtils.isEmpty(code) && code.equals("00000")) {
                List<SnapshotCollectionListBean.DataBean> beanList = bean.getData();
                if (beanList != null) {
                    if (pageNo == 1) {
                        waterfallAdapter.clearItems();
                        waterfallAdapter.addItems(beanList);
                        updateBlankState();
                        waterfallAdapter.notifyDataSetChanged();
                    } else {
                        if (beanList.isEmpty()) {
                            // The page ran past the end, so step back and let the next scroll
                            // request this page number again; the empty list is still appended,
                            // which inserts nothing.
                            pageNo--;
                        }
                        int start = waterfallAdapter.getItems().size();
                        waterfallAdapter.addItems(beanList);
                        int end = waterfallAdapter.getItems().size();
                        // Only the new range is announced: for example, 10 items added to 20 gives
                        // start 20 and count 10.
                        waterfallAdapter.notifyItemRangeInserted(start, end - start);
                    }
                }
            } else if (pageNo > 1) {
                // A failed later page is requested again with the same number on the next scroll;
                // a failed first page instead empties the list and shows the blank state.
                pageNo--;
            } else {
                waterfallAdapter.clearItems();
                updateBlankState();
                waterfallAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(int requestCode) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Only the page being waited for rolls back, and pageNo never drops below 1.
        if (requestCode == pageNo && pageNo > 1) {
            pageNo--;
        }
    }

    @Override
    public void onCancel(int requestCode) {
        // pageNo is left unchanged here.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
