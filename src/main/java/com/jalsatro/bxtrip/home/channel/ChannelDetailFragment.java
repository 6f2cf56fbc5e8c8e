/*
 * Shows one video channel as a two-column waterfall grid and pages through its videos from the
 * server. The channel map arrives through newInstance's arguments; its "serial" picks the video
 * type for every request and its "detail" fills the header text. loadVideos sends the current page
 * with request type 1, and onSuccess turns each returned map into a TCVideoInfo, replacing the
 * grid on page 1 and appending on later pages, while onError and onCancel roll the page back.
 * Pull-to-refresh resets to page 1 and stopping at the bottom asks for the next page, guarded by
 * the shared loading flag. Two EventBus subscribers copy like and follow changes made elsewhere
 * into the adapter's data, and onResume redraws the grid so those changes show.
 */
package com.jalsatro.bxtrip.home.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.home.focus.VideoListWaterfallAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;

public class ChannelDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultListener {

    /**
     * Channel map read from the arguments in onCreate; "serial" is sent as the video type and
     * handed to the opened list screen, and "detail" becomes the header text.
     */
    private Map<String, Object> tapData;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private VideoListWaterfallAdapter waterfallAdapter;
    private boolean createRoom = false;
    private boolean chatRoomAddVideo = false;
    private long roomId;

    private View rootView;

    /**
     * One-based page sent as currentPage; raised before a scroll-triggered load, lowered again on
     * error or cancel so a failed page is retried, and reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    /**
     * True from loadVideos until any callback returns; only the scroll listener checks it, so a
     * stop at the bottom cannot start a second request while one is still in flight.
     */
    private boolean loading = false;

    /**
     * A staggered grid reports the last visible position per column, so the largest of them is the
     * last visible item overall; for columns at 18 and 19 it returns 19. An empty array would give
     * Integer.MIN_VALUE.
     */
    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public static ChannelDetailFragment newInstance(Map<String, Object> single) {
        ChannelDetailFragment fragment = new ChannelDetailFragment();
        Bundle bundle = new Bundle();
        // The map is cast to Serializable, so a map type that is not Serializable throws
        // ClassCastException here; a null map leaves the "tapData" key absent from the bundle.
        if (single != null) bundle.putSerializable("tapData", (Serializable) single);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View rootView) {
        TextView act_v_detail_info = (TextView) rootView.findViewById(R.id.act_v_detail_info);
        act_v_detail_info.setText(tapData.get("detail") == null ? "" : tapData.get("detail").toString());
        int wmax = (AppUtils.getDeviceWidth(BxApplication.getInstance()) / 2 - DensityUtils.dp2px(BxApplication.getInstance(), 15.0F));
        int h = wmax * 245 / 169;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_waterfall);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);

        waterfallAdapter = new VideoListWaterfallAdapter(getActivity());
        //设置两列显示
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The constant passed here is 0, which the layout manager reads as GAP_HANDLING_NONE, so
        // it does not move items to close gaps between the columns.
        staggeredGridLayoutManager.setGapStrategy(RecyclerView.SCROLL_STATE_IDLE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        //设置点击监听器，主要是打开对应的item
        waterfallAdapter.setOnItemClickListener(new VideoListWaterfallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
                // Hands the opened screen the channel type, the adapter's raw maps, the tapped
                // index and the page number loaded so far.
                intent.putExtra("videoType", tapData.get("serial") == null ? "" : tapData.get("serial").toString());
                intent.putExtra("listData", (Serializable) waterfallAdapter.getExtraData());
                intent.putExtra("clickIndex", position);
                intent.putExtra("pages", page);
                intent.putExtra("hasData", true);
                startActivityForResult(intent, 10001);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent scroll movement; set by onScrolled and read when
            // scrolling stops.
            boolean down = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //StaggeredGridLayoutManager类型
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                switch (newState) {
                    //停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                        int[] lastPositions1 = staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                        int last1 = findMax(lastPositions1);
                        // Loads more only when the last item is visible, the last movement was
                        // toward later items, and no load is pending. Example: with 20 items and
                        // last visible positions {18, 19}, the max 19 equals 20 - 1, so page goes
                        // from 1 to 2.
                        if (last1 == staggeredGridLayoutManager.getItemCount() - 1 && down && !loading) {
                            //加载更多
                            page++;
                            loadVideos();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //向下滚动
                    down = true;
                } else {
                    down = false;
                }
            }
        });
        recyclerView.setAdapter(waterfallAdapter);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean info) {
        if (info == null) {
            return;
        }
        if (waterfallAdapter == null) return;
        if (waterfallAdapter.getVideoList() == null) {
            return;
        }
        List<Map<String, Object>> listExtra = waterfallAdapter.getExtraData();
        if (listExtra == null) {
            return;
        }
        if (listExtra.size() <= 0) {
            return;
        }
        for (int i = 0; i < listExtra.size(); i++) {
            String live_sericalEve = info.getMap().get("serial") != null ? info.getMap().get("serial").toString() : "";
            String live_sericalLoc = listExtra.get(i).get("serial") != null ? listExtra.get(i).get("serial").toString() : "";
            // The event's "isLike" must be a Boolean; a missing value counts as not liked.
            boolean focused = info.getMap().get("isLike") != null ? (boolean) info.getMap().get("isLike") : false;
            if (live_sericalEve != null && live_sericalLoc != null) {
                if (live_sericalLoc.equals(live_sericalEve)) {
                    listExtra.get(i).put("isLike", focused);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean info) {
        if (info == null) return;
        Log.v("start", "--------->>完成关注后处理数据同步ChannelDetailFragment info=" + info.toString());
        List<TCVideoInfo> listE = waterfallAdapter.getVideoList();
        for (int i = 0; i < listE.size(); i++) {
            if (listE.get(i).getUserName().equals(info.getFollowed())) {
                listE.get(i).setFollow(info.isFocus());
                Log.v("end", "--------->>完成关注后处理数据同步ChannelDetailFragment info=" + info.toString());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes onSuccess clear the grid before adding instead of appending.
        page = 1;
        loadVideos();
    }

    @Override
    public void onSuccess(Object response, int requestType) {
        // Stops the spinner and clears loading before parsing, so the next bottom stop can load
        // again even when this reply is rejected.
        swipeRefresh.setRefreshing(false);
        loading = false;
        Map<String, Object> map = (Map<String, Object>) response;
        String code = map.get("code") == null ? "" : map.get("code").toString();
        // Only request type 1, sent by loadVideos, is handled; "00000" means success and "10006"
        // asks the user to log in again.
        if (requestType == 1) {
            if (code.equals("00000")) {
                List<Map<String, Object>> list = map.get("data") == null ? new ArrayList<>() : (List) map.get("data");
                List<TCVideoInfo> entities = new ArrayList<>();

                for (Map<String, Object> eve : list) {
                    TCVideoInfo entity = new TCVideoInfo();
                    entity.setItemType(1);
                    String cover = eve.get("cover") == null ? "" : eve.get("cover").toString();
                    String headImg = eve.get("headImg") == null ? "" : eve.get("headImg").toString();
                    String createTime = eve.get("createTime") == null ? "" : eve.get("createTime").toString();
                    String nickname = eve.get("nickname") == null ? "" : eve.get("nickname").toString();
                    String name = eve.get("name") == null ? "" : eve.get("name").toString();
                    String description = eve.get("description") == null ? "" : eve.get("description").toString();
                    String type = eve.get("type") == null ? "" : eve.get("type").toString();
                    String url = eve.get("url") == null ? "" : eve.get("url").toString();
                    String musicName = eve.get("musicName") == null ? "" : eve.get("musicName").toString();
                    String userName = eve.get("userName") == null ? "" : eve.get("userName").toString();

                    String scenicName = eve.get("scenicName") == null ? "" : eve.get("scenicName").toString();
                    String scenicCode = eve.get("scenicCode") == null ? "" : eve.get("scenicCode").toString();
                    String scenicCity = eve.get("scenicCity") == null ? "" : eve.get("scenicCity").toString();

                    String serial = eve.get("serial") == null ? "" : eve.get("serial").toString();

                    boolean isLike = eve.get("isLike") == null ? false : (boolean) eve.get("isLike");
                    boolean isCollect = eve.get("isCollect") == null ? false : (boolean) eve.get("isCollect");
                    boolean hasFollow = eve.get("hasFollow") == null ? false : (boolean) eve.get("hasFollow");
                    // Numbers in the untyped map must arrive as Double, as with JSON parsed into a
                    // plain Map, and are truncated: 12.0 becomes 12. Any other number type throws
                    // ClassCastException.
                    long likeCount = eve.get("likeCount") == null ? 0 : (long) (double) eve.get("likeCount");
                    int commentSum = eve.get("commentSum") == null ? 0 : (int) (double) eve.get("commentSum");
                    int relaySum = eve.get("relaySum") == null ? 0 : (int) (double) eve.get("relaySum");

                    entity.setNickname(nickname);
                    entity.setCover(cover);
                    entity.setCreateTime(createTime);
                    entity.setPlayUrl(url);
                    entity.setDescription(description);
                    entity.setMusicName(musicName);
                    entity.setUserName(userName);
                    entity.setType(type);
                    entity.setHeadImg(headImg);
                    entity.setName(name);
                    entity.setLike(isLike);
                    entity.setLikeCount(likeCount);
                    entity.setSerial(serial);
                    entity.setFollow(hasFollow);
                    entity.setCommentSum(commentSum);
                    entity.setScenicName(scenicName);
                    entity.setScenicCode(scenicCode);
                    entity.setRelaySum(relaySum);
                    entity.setScenicCity(scenicCity);
                    entity.setCollect(isCollect);
                    entities.add(entity);
                }

                // The parsed entities and the raw maps are passed together, keeping the raw maps
                // available for the screen opened on a tap.
                if (page == 1) { //第一页或者刷新数据
                    waterfallAdapter.clearData();
                    waterfallAdapter.addData(entities, list);
                    waterfallAdapter.notifyDataSetChanged();
                } else {//更多页
                    int old = waterfallAdapter.getVideoList().size();
                    waterfallAdapter.addData(entities, list);
                    int last = waterfallAdapter.getVideoList().size();
                    // Only the new rows are announced: with 10 rows before and 10 added, rows 10
                    // to 19 are inserted. An empty page gives a count of 0.
                    waterfallAdapter.notifyItemRangeInserted(old, last - old);
                }
            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(BxApplication.getInstance());
            } else { //其它异常
                // The empty-data toast appears only for the first page, so a further page that
                // fails this way stays silent.
                if (page == 1) {
                    ToastUtils.showToast(BxApplication.getInstance(), "暂无相关视频数据，请稍后再试~");
                }
            }
        }
    }

    @Override
    public void onCancel(int requestType) {
        swipeRefresh.setRefreshing(false);
        loading = false;
        // Undoes the increment made before a scroll-triggered load, so the next bottom stop asks
        // for the same page again; page 3 failing drops back to 2 and the next stop requests 3.
        if (page > 1) page--;
    }

    @Override
    public void onError(int requestType) {
        swipeRefresh.setRefreshing(false);
        loading = false;
        // Same rollback as onCancel, so an error and a cancel leave the page in the same state.
        if (page > 1) page--;
    }

    public void loadVideos() {
        // Each request asks for 10 videos of this channel's type for the current page, with the
        // logged-in user's name and token; tag 1 routes the reply into onSuccess's only branch.
        loading = true;
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        Map maps = new HashMap();
        maps.put("pageSize", 10);
        maps.put("currentPage", page);

        String Ly = tapData.get("serial") == null ? "" : tapData.get("serial").toString();
        Log.v("频道", "获取数据" + Ly);

        maps.put("type", Ly);
        maps.put("userName", userBean.getUserName());
        Call<Map<String, Object>> task = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class).getVideoListByType(maps);
        new RequestManager().enqueue(task, this, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tapData = (Map<String, Object>) getArguments().getSerializable("tapData");
        // Registered here and unregistered in onDestroy, so the subscribers stay active while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel_detail, container, false);
        if (getArguments() != null) {
            createRoom = getArguments().getBoolean("isCreateRoom");
            chatRoomAddVideo = getArguments().getBoolean("isChatRoomAddVideo");
            roomId = getArguments().getLong("roomId", 0);
        }
        initViews(rootView);
        // Shows the refresh spinner for the first load; whichever callback ends the request hides
        // it.
        swipeRefresh.setRefreshing(true);
        loadVideos();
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
        // Redraws the grid so like and follow changes applied by the event handlers while the
        // screen was hidden become visible.
        if (waterfallAdapter != null) {
            waterfallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
