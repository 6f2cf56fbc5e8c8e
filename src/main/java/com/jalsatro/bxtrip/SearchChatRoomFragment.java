/*
 * Searches chat rooms by keyword and shows them in a vertical list that supports pull-to-refresh
 * and loading more at the bottom. Every request goes through requestRooms, which works out the
 * page from the current list size and hands the call to RequestManager with this fragment as the
 * ResultListener. onSuccess then appends to the shared rooms list (type 1) or replaces it (type
 * 2), pushes the list to the adapter and switches between the list and the empty view. A search
 * starts from search(key) or from a "keyWord" argument in onCreateView, and initViews must have
 * run first because requestRooms touches refreshLayout. Room taps from the adapter go to an
 * optional ChatRoomSelectListener.
 */
package com.jalsatro.bxtrip;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.adapter.SearchChatRoomAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchChatRoomFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener, SearchChatRoomAdapter.RoomClickListener {
    /**
     * Shared result list that the adapter also holds through setRooms, so clearing it here also
     * empties what the adapter shows. It stays null until a response fills it.
     */
    List<Map<String, Object>> rooms;
    LinearLayoutManager layoutManager;
    private SearchChatRoomAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    private View rootView;
    private RecyclerView recyclerView;
    ChatRoomSelectListener listener;
    private String keyword;
    /**
     * requestRooms recomputes this on every call, so values written elsewhere never reach the
     * request.
     */
    private int page = 1;
    /**
     * Read only by the merge check in onSuccess, while the request itself sends a literal 10 rows;
     * the modulo test there assumes both are the same page size.
     */
    private int pageSize = 10;
    /**
     * Filled from the "whichViewComeToSearch" argument in onCreateView and left empty when that
     * argument is absent.
     */
    private String sourceView = ""; //有哪个界面进到搜索

    /**
     * 请求房间列表
     */
    private void requestRooms(int requestType) {
        // onRefresh reads this stamp to reject a pull that comes within 3000 ms of the previous
        // request.
        lastRequestTime = System.currentTimeMillis();
        UserBean user = AppUtils.loadLoginUser(getActivity());
        String userName =  user.getUserName();  //登录用户名
        Map<String, Object> params = new HashMap<>();
        // Load-more (type 1) asks for the page after the rooms already held: 10 rooms gives
        // 10/10+1 = 2 and 25 gives 3. Fewer than 10 rooms, or a refresh, falls back to page 1.
        if (requestType == 1 && rooms != null && rooms.size() >= 10) {
            page = rooms.size() / 10 + 1;
        } else
            page = 1;
        params.put("currentPage", page);   //第几页
        params.put("rows", 10);             //一次返回的房间数量
        params.put("name", keyword);        //查询关键字
        // userName is sent only when the login user has a non-empty name.
        if (user.getUserName() != null && user.getUserName().length() > 0)
            params.put("userName", user.getUserName());    //登录用户名
        RequestManager manager = new RequestManager();
        // requestType is passed through unchanged so onSuccess knows whether to append or replace,
        // and the loading text is shown while the call runs.
        manager.enqueueWithLoading(
                manager.createRetrofitWithToken("http://203.0.113.1:8080/", user.getToken(), user.getAbsTk())
                        .create(ApiService.class)
                        .getChatroomList(params), this, requestType, "正在加载数据...", true, getActivity());
        // The swipe spinner is cleared as soon as the call is queued, not when the response
        // arrives.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Creates a new instance of this fragment.
     * @return A new instance of fragment SearchChatRoomFragment.
     */
    public static SearchChatRoomFragment newInstance() {
        SearchChatRoomFragment fragment = new SearchChatRoomFragment();
        return fragment;
    }

    /**
     * Needs rootView to be inflated already; onCreateView calls this once, right after inflating.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frg_like_grid);
        int itemWidth = (AppUtils.getDeviceWidth(getActivity()) / 2 - DensityUtils.dp2px(getActivity(), 15)) * 245 / 169;
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // rooms may still be null here; onSuccess later hands the adapter a real list through
        // setRooms.
        adapter = new SearchChatRoomAdapter(getActivity(), rooms);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setListener(this);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srfl_refresh);
        refreshLayout.setOnRefreshListener(this); //刷新事件
        // onScrolled records the last visible position, and load-more fires only when scrolling
        // settles with that position on the final item. For example, with 10 items a settled last
        // position of 9 gives 9+1 == 10 and triggers requestRooms(1).
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    refreshLayout.setRefreshing(true);
                    requestRooms(1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    @Override
    public void onRefresh() {
        System.out.println("---------->>onRefresh");
        page++;
        // The swipe layout shows its spinner while the user pulls, so a pull within 3000 ms of the
        // last request gets a toast instead of a second request. lastRequestTime starts at -1, so
        // the first pull always passes.
        if (refreshLayout.isRefreshing() && System.currentTimeMillis() - lastRequestTime <= 3000) {
            ToastUtils.showToast(BxApplication.getInstance(), "正在加载数据中，请稍等！");
            return;
        }
        // Type 2 replaces the list rather than appending to it.
        requestRooms(2);

    }

    public void setListener(ChatRoomSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object results, int requestType) {
        // The response is taken to be a map with "code", "codeMsg" and "data" keys, where "data"
        // is a list of room maps.
        Map<String, Object> resultMap = (Map<String, Object>) results;

        String code = resultMap.get("code") == null ? "" : resultMap.get("code").toString();

        String msg = "";

        if (resultMap.get("codeMsg") != null) msg = resultMap.get("codeMsg").toString();

        // Appends only when the code is "00000"; any other code leaves the list and the adapter
        // untouched.
        if (requestType == 1) {     //上拉加载
            if (code.equals("00000")) {
                List<Map<String, Object>> roomsAdd;
                if (rooms == null) {
                    rooms = resultMap.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) resultMap.get("data");
                } else {
                    roomsAdd = resultMap.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) resultMap.get("data");
                    if (roomsAdd != null && roomsAdd.size() > 0) {
                        if (rooms != null && rooms.size() >= 1) {   //数据列表在同一组时 不添加
                            // Skips a page that repeats the current tail. With 13 rooms, 13 % 10 =
                            // 3, so a 3-item reply is treated as the same page and dropped. With
                            // 10 rooms, 10 % 10 = 0, so a 10-item reply is appended.
                            if (rooms.size() % pageSize != roomsAdd.size()) {    //数据列表在下一组时
                                for (Map<String, Object> item : roomsAdd) {
                                    rooms.add(item);
                                }
                            }
                        } else {
                            rooms = roomsAdd;
                        }
                    }
                }
                adapter.setRooms(rooms);
                adapter.notifyDataSetChanged();
            }
        } else if (requestType == 2) {  //下拉刷新 覆盖数据
            // Refresh first empties the existing list, then swaps in the "data" list when there is
            // one. A missing or empty "data" value leaves an empty list.
            if (code.equals("00000")) {
                if (rooms != null) rooms.clear();
                else rooms = new ArrayList<>();
                if (resultMap.get("data") == null || resultMap.get("data").toString().length() <= 0) {
                } else {
                    rooms = resultMap.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) resultMap.get("data");
                }
            } else {
                // Any other code also empties the list, so a failed refresh shows the empty view.
                if (rooms != null) rooms.clear();
                else rooms = new ArrayList<>();
            }
            adapter.setRooms(rooms);
            adapter.notifyDataSetChanged();
        }
        // With no rooms the swipe layout is hidden as well, so pull-to-refresh is not available
        // until search or an argument keyword starts a new request.
        if (rooms == null || rooms.size() == 0) {
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(int requestType) {

    }

    /**
     * Each new search replaces the keyword and reloads from scratch as a type 2 request.
     */
    public void search(String key) {
        this.keyword = key; //搜索框
        page = 1;   //没个搜索从第一页开始
        requestRooms(2);
    }

    @Override
    public void onError(int requestType) {
    }

    @Override
    public void onRoomClick(Map<String, Object> room, int position) {
        if (room != null && listener != null) {
            listener.onRoomSelected(position, room);
        }

    }

    public interface ChatRoomSelectListener {
        void onRoomSelected(int position, Map<String, Object> room);
    }

    /**
     * Puts the given pixel spacing below every row, plus above the first row.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //每项的底部间隔
            outRect.bottom = spacing;
            //设置第一个Item的顶部间隔 否则第一个与顶部无间隔
            if (parent.getChildPosition(view) == 0) {
                // Only position 0 gets top spacing, so rows are spaced evenly with no double gap
                // between them.
                outRect.top = spacing;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // sourceView falls back to an empty string when the argument is missing.
            this.sourceView = getArguments().getString("whichViewComeToSearch") != null ? getArguments().getString("whichViewComeToSearch") : "";
        }
        // rootView is kept across view re-creation and initViews runs only once. A reused view is
        // detached from its old parent first, because Android throws when a view with a parent is
        // added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_search_chatromm, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        //如果带有关键字进来，直接搜索
        if (getArguments() != null) {
            // The argument keyword is read again every time the view is created, so a non-empty
            // "keyWord" runs the refresh search again after each re-creation.
            this.keyword = getArguments().getString("keyWord") != null ? getArguments().getString("keyWord") : "";
            if (keyword != null && keyword.length() > 0) {
                refreshLayout.setRefreshing(true);
                requestRooms(2);
            }
        }
        return rootView;
    }

    /**
     * -1 until the first request, so the 3000 ms check in onRefresh cannot block the first pull.
     */
    long lastRequestTime = -1;
}
