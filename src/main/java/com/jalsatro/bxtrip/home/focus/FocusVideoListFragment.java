/*
 * Shows a paged, two-column staggered grid of videos from followed users, fetched ten per page and
 * fed into VideoListWaterfallAdapter. onCreateView builds the views, requests page 1 and registers
 * with EventBus. Pull-to-refresh resets to page 1, and scrolling down to the last item requests
 * the next page. Each request's id is its page number; onSuccess turns every raw map into a
 * TCVideoInfo and either replaces the adapter contents (id 1) or appends them. currentPage is
 * shared by the scroll listener, refresh and the callbacks, and two EventBus handlers keep like
 * and follow flags in the loaded data in step with events posted elsewhere.
 */
package com.jalsatro.bxtrip.home.focus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FocusVideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,ResultListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoListWaterfallAdapter adapter;
    /**
     * One-based page most recently requested; the callbacks compare it with the request id to tell
     * a reload from an append and to roll back a failed page.
     */
    private int currentPage = 1;
    /**
     * Returns the largest entry, which is the furthest-down visible position across all columns;
     * for {7, 9} it gives 9, and for an empty array Integer.MIN_VALUE.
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
    private void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rl_waterfall);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        adapter = new VideoListWaterfallAdapter(getActivity());
        // Two vertical columns; GAP_HANDLING_NONE keeps the layout manager from shifting items
        // between columns to close gaps left by the uneven cover heights.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new VideoListWaterfallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Hands the next screen the raw maps of every loaded item, the tapped index and
                // the current page, so it can open at the tapped video with the same data.
                Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
                intent.putExtra("listData",(Serializable)adapter.getExtraData());
                intent.putExtra("clickIndex", index);
                intent.putExtra("pages", currentPage);
                intent.putExtra("hasData", true);
                intent.putExtra("userName", AppUtils.getLoginUser().getUserName());
                intent.putExtra("fromType", 8);
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True when the last scroll moved content with a positive dy, so reaching the end
            // while scrolling up, or by layout alone, does not load more.
            boolean scrollDown = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The array is sized to the span count and receives the last visible position
                    // in each column.
                    int firstVisibleItem[] = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    int lastItemId = findMax(firstVisibleItem);
                    // Loads more only when the bottom-most visible item is the adapter's final
                    // item; with 10 items, visible ends {8, 9} give 9 == 10 - 1.
                    if (lastItemId == layoutManager.getItemCount() - 1) {
                        // 自动加载更多
                        if (scrollDown) {
                            // The page is advanced before the request is sent; onError and
                            // onCancel step it back if this page does not arrive.
                            currentPage += 1;
                            loadVideos(currentPage);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDown = dy > 0;
            }
        });
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Reads the stored login user and, when the user name is non-empty, sends a followed-videos
     * request for pageNo with a page size of 10; otherwise it only stops the refresh spinner,
     * since no callback will do so.
     */
    private void loadVideos(int pageNo) {
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String loginUserName = userBean.getUserName();
        if (!loginUserName.equals("")) {
            Map<String, Object> map = new HashMap();
            map.put("currentPage", pageNo);
            map.put("pageSize", 10);
            map.put("userName", loginUserName);
            RequestManager requestManager = new RequestManager();
            // A new RequestManager and Retrofit client carrying the user's two tokens are built on
            // every call.
            ApiService apiService = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class);
            // pageNo is passed as the request id, which onSuccess, onError and onCancel rely on.
            requestManager.enqueue(apiService.getFollowedVideos(map), this, pageNo);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    public static FocusVideoListFragment newInstance() {
        return new FocusVideoListFragment();
    }
    /**
     * When a like change for a video serial is posted, writes the new isLike into the first raw
     * map with that serial, so the next list screen opened from here gets the current value; the
     * TCVideoInfo items and the grid are not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean params) {
        if (null==params ||null== adapter || null==adapter.getVideoList()) return;
        List<Map<String, Object>> dataList = adapter.getExtraData();
        if (null==dataList|| dataList.size()<=0) return;
        for (int i = 0; i < dataList.size(); i++) {
            // A missing serial or isLike falls back to an empty string or false; both are re-read
            // from the same event on every pass.
            String gotSerial = params.getMap().get("serial") != null ? params.getMap().get("serial").toString() : "";
            String currentSerial = dataList.get(i).get("serial") != null ? dataList.get(i).get("serial").toString() : "";
            boolean gotIsLike = params.getMap().get("isLike") != null ? (Boolean) params.getMap().get("isLike") : false;
            if(null!=gotSerial&&null!=currentSerial&&currentSerial.equals(gotSerial)){
                dataList.get(i).put("isLike", gotIsLike);
                break;
            }
        }
    }
    /**
     * Sets the follow flag on every loaded video whose author user name equals the followed name
     * in the event, then redraws the whole grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean gotSource) {
        if (null == gotSource) return;
        List<TCVideoInfo> dataList = adapter.getVideoList();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUserName().equals(gotSource.getFollowed())) {
                dataList.get(i).setFollow(gotSource.isFocus());
            }
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onRefresh() {
        currentPage = 1;
        loadVideos(currentPage);
    }

    @Override
    public void onSuccess(Object result, int reqId) {
        swipeRefreshLayout.setRefreshing(false);
        Map<String, Object> result1 = (Map<String, Object>) result;
        // A response is used when it is page 1 or when a later page is current.
        if (reqId == 1 || currentPage > 1) {
            String backCode = result1.get("code") == null?"":result1.get("code").toString();
            // Only a response whose code field equals this literal counts as success; any other
            // code, or none, leaves the list unchanged.
            boolean requestOk = backCode.equals("00000");
            if (requestOk) {
                // Missing data becomes an empty list, so a successful page-1 response without data
                // empties the grid.
                List<Map<String, Object>> dataList = result1.get("data") == null?new ArrayList<Map<String, Object>>():(List<Map<String, Object>>) result1.get("data");
                List<TCVideoInfo> sourceDataList = new ArrayList<>();
                for (Map<String, Object> oneItem : dataList) {
                    TCVideoInfo tempItem = new TCVideoInfo();
                    tempItem.setItemType(1);
                    String coverPic = oneItem.get("cover") == null?"":oneItem.get("cover").toString();
                    String author_head_url = oneItem.get("headImg") == null?"":oneItem.get("headImg").toString();
                    String timeString = oneItem.get("createTime") == null?"":oneItem.get("createTime").toString();
                    String nickName = oneItem.get("nickname") == null?"":oneItem.get("nickname").toString();
                    String _authorId = oneItem.get("name") == null?"":oneItem.get("name").toString();
                    String descripion = oneItem.get("description") == null?"":oneItem.get("description").toString();
                    String media_type = oneItem.get("type") == null?"":oneItem.get("type").toString();
                    String media_url = oneItem.get("url") == null?"":oneItem.get("url").toString();
                    String music_name = oneItem.get("musicName") == null?"":oneItem.get("musicName").toString();
                    String correspond_account = oneItem.get("userName") == null?"":oneItem.get("userName").toString();
                    String locationName = oneItem.get("scenicName") == null?"":oneItem.get("scenicName").toString();
                    String locationCode = oneItem.get("scenicCode") == null?"":oneItem.get("scenicCode").toString();
                    String cityName = oneItem.get("scenicCity") == null?"":oneItem.get("scenicCity").toString();
                    // Flags are cast straight to Boolean, and counts are expected as Double and
                    // truncated, so 12.0 likes becomes 12.
                    boolean isLike = oneItem.get("isLike") == null?false:(Boolean) oneItem.get("isLike");
                    boolean isCollect = oneItem.get("isCollect") == null?false:(Boolean) oneItem.get("isCollect");
                    boolean hasFollow = oneItem.get("hasFollow") == null ? false :(Boolean) oneItem.get("hasFollow");
                    long likeCount  = oneItem.get("likeCount") == null ? 0 : ((Double) oneItem.get("likeCount")).longValue();
                    String video_serial = oneItem.get("serial") == null?"":oneItem.get("serial").toString();
                    int commentSum = oneItem.get("commentSum") == null ? 0 : ((Double) oneItem.get("commentSum")).intValue();
                    int relaySum = oneItem.get("relaySum") == null ? 0 : ((Double) oneItem.get("relaySum")).intValue();
                    tempItem.setNickname(nickName);
                    tempItem.setCover(coverPic);
                    tempItem.setCreateTime(timeString);
                    tempItem.setPlayUrl(media_url);
                    tempItem.setDescription(descripion);
                    tempItem.setMusicName(music_name);
                    tempItem.setUserName(correspond_account);
                    tempItem.setType(media_type);
                    tempItem.setHeadImg(author_head_url);
                    tempItem.setName(_authorId);
                    tempItem.setLike(isLike);
                    tempItem.setLikeCount(likeCount);
                    tempItem.setSerial(video_serial);
                    tempItem.setFollow(hasFollow);
                    tempItem.setCommentSum(commentSum);
                    tempItem.setScenicName(locationName);
                    tempItem.setScenicCode(locationCode);
                    tempItem.setRelaySum(relaySum);
                    tempItem.setScenicCity(cityName);
                    tempItem.setCollect(isCollect);
                    sourceDataList.add(tempItem);
                }
                // Page 1 replaces both adapter lists and redraws every cell.
                if (reqId == 1) {
                    adapter.clearData();
                    adapter.addData(sourceDataList, dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    // For later pages the inserted range comes from the sizes before and after; 10
                    // items plus 7 new gives notifyItemRangeInserted(10, 7), so existing cells
                    // stay in place.
                    int start = adapter.getVideoList().size();
                    adapter.addData(sourceDataList, dataList);
                    int end = adapter.getVideoList().size();
                    adapter.notifyItemRangeInserted(start, end - start);
                }
            }
        }
    }

    @Override
    public void onError(int reqId) {
        swipeRefreshLayout.setRefreshing(false);
        // Undoes the scroll listener's increment only when the failed request is the page now
        // current, so page 1 is never decremented and an older page's late failure leaves
        // currentPage alone.
        if (reqId > 1 && reqId == currentPage) currentPage--;
    }

    @Override
    public void onCancel(int reqId) {
        swipeRefreshLayout.setRefreshing(false);
        // Same rollback as onError, for a cancelled request.
        if (reqId > 1 && reqId == currentPage) currentPage--;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.focus_fragment_waterfall, container, false);//返回的View中包含下拉刷新控件
        initViews(rootView);
        // Shows the spinner before the first request; onSuccess, onError, onCancel or loadVideos'
        // no-user branch clears it.
        swipeRefreshLayout.setRefreshing(true);
        currentPage = 1;
        loadVideos(currentPage);
        // Registered once the view exists and unregistered in onDestroyView, so the handlers run
        // only while the adapter and views are present.
        EventBus.getDefault().register(this);//订阅
        return rootView;
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);//取消订阅
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume every cell is redrawn, picking up changes made to the adapter's data while the
        // fragment was in the background.
        if (null!=adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
