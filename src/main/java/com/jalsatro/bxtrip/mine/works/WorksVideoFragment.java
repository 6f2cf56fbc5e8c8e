/*
 * Shows the signed-in user's videos as a paged waterfall list with pull-to-refresh, loading one of
 * three server lists chosen by the startType argument: collected videos (2), published works (1)
 * or liked videos (3). The page field doubles as the request tag: loadData hands it to enqueue,
 * and onSuccess drops any reply whose action no longer matches it. Page 1 replaces the list, later
 * pages append, and an empty or failed later page steps page back. EventBus events keep like and
 * follow state in step with other screens or trigger a refresh; the fragment registers for them in
 * onCreateView and unregisters in onDestroy. Clicking an item opens VideoTypeListActivity with the
 * whole loaded list.
 */
package com.jalsatro.bxtrip.mine.works;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalsatro.bxtrip.base.VideoListWaterfallAdapter;
import com.jalsatro.bxtrip.base.WaterFallRecyclerView;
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

/**
 * RequestManager reports back through the ResultListener methods onSuccess, onError and onCancel,
 * and each compares the action it receives with the current page.
 */
public class WorksVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener {
    private View rootView, blankPage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoListWaterfallAdapter adapter;
    final String TAG = "WorksVideoFragment";
    /**
     * 1-based page of the latest request; it is raised before a load-more request goes out and
     * lowered again when that page comes back empty or fails, so it names the last page that
     * loaded or is still in flight.
     */
    private int page = 1;
    // 1：已发布作品，2：收藏
    int startType;
    private boolean isLoaded = false;
    //判断是不是搜索，如果是搜索，则下拉刷新
    String keyword;

    /**
     * Keeps the word so later refreshes and load-more requests go on filtering by it, and restarts
     * at page 1 so the reply replaces the list; a null word is sent as an empty string, which
     * loadData treats as no filter.
     */
    public void search(String word) {
        keyword = word;
        page = 1;
        if (word == null)
            loadData(page, "");
        else loadData(page, word);
    }

    /**
     * The mode travels in the arguments bundle so onCreate can read it back when the fragment is
     * recreated.
     */
    public static WorksVideoFragment newInstance(int pageStyle) {
        WorksVideoFragment fragment = new WorksVideoFragment();
        Bundle args = new Bundle();
        args.putInt("startType", pageStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be built through newInstance or otherwise given arguments, since
        // getArguments() returns null without them; a missing key reads as 0, which matches no
        // branch in loadData, so nothing is requested.
        startType = getArguments().getInt("startType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and the first load run
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collection_fragment_waterfall, container,
                    false);
            initViews();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // onCreateView can run several times for one instance, and EventBus throws when an already
        // registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initViews() {

        WaterFallRecyclerView rl_waterfall = rootView.findViewById(R.id.rl_waterfall);

        ImageView iv_blank = rootView.findViewById(R.id.iv_blank_state);
        TextView tv_blank = rootView.findViewById(R.id.tv_blank_state);
        // Default blank-state image and text; the end of initViews overrides them for modes 1 and
        // 2, while mode 3 keeps them.
        iv_blank.setImageResource(R.drawable.pic_blank_state_like);
        tv_blank.setText(R.string.txt_blank_collection);
        blankPage = rootView.findViewById(R.id.blank_page);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter = new VideoListWaterfallAdapter(getActivity());
        adapter.setItemClickListener(new VideoListWaterfallAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
                // Passes the adapter's raw map list, the clicked position and the current page so
                // the opened screen can show the same list and keep paging from it; fromType is 7
                // for collections, 2 for published works and left unset for mode 3.
                intent.putExtra("listData", (Serializable) adapter.getItemMaps());
                intent.putExtra("clickIndex", i);
                intent.putExtra("pages", page);
                intent.putExtra("hasData", true);
                intent.putExtra("userName", AppUtils.getLoginUser().getUserName());
                if (startType == 2)
                    intent.putExtra("fromType", 7);
                else if (startType == 1)
                    intent.putExtra("fromType", 2);
                startActivity(intent);
            }
        });

        // Reaching the bottom of the list asks for the next page.
        rl_waterfall.setScrollBottomListener(this::loadNextPage);
        rl_waterfall.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);

        // The spinner stays on until onSuccess, onError or onCancel turns it off.
        swipeRefreshLayout.setRefreshing(true);
        loadData(page, keyword == null ? "" : keyword);

        if (startType == 2) {
            iv_blank.setImageResource(R.drawable.pic_blank_state_like);
            tv_blank.setText(R.string.txt_blank_collection_video);
        } else if (startType == 1) {
            tv_blank.setText(R.string.txt_my_works_video);
            iv_blank.setImageResource(R.drawable.pic_blank_state_publication);
        }
    }

    /**
     * Raising page before the request makes the reply's action equal to page; for example, if page
     * 3 comes back empty, onSuccess lowers page to 2 and the next scroll asks for page 3 again.
     */
    private void loadNextPage() {
        page++;
        loadData(page, keyword == null ? "" : keyword);
    }

    //根据回传的点赞状态，同步列表中对应视频的点赞数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean callBackBean) {
        // Finds the first item whose serial equals the event's, sets its like flag both in its raw
        // map and in the TCVideoInfo at the same index, and moves its like count by one.
        if (callBackBean == null) {
            return;
        }
        if (adapter == null || adapter.getVideos() == null) {
            return;
        }

        // These raw maps are what the item click hands to VideoTypeListActivity, so updating them
        // keeps that screen's data current too.
        List<Map<String, Object>> newsList = adapter.getItemMaps();
        if (newsList == null || newsList.size() <= 0) {
            return;
        }
        for (int i = 0; i < newsList.size(); i++) {
            String newSerial = "";
            String serial = "";
            boolean newIsLike = false;
            // A serial missing on either side becomes an empty string, and a missing isLike counts
            // as false, which lowers the count.
            if (callBackBean.getMap().get("serial") != null) {
                newSerial = callBackBean.getMap().get("serial").toString();
            }
            if (newsList.get(i).get("serial") != null) {
                serial = newsList.get(i).get("serial").toString();
            }
            if (callBackBean.getMap().get("isLike") != null) {
                newIsLike = (boolean) callBackBean.getMap().get("isLike");
            }
            if (newSerial != null && serial != null && serial.equals(newSerial)) {
                newsList.get(i).put("isLike", newIsLike);
                // Indexes the video list with the position found in the map list, so both lists
                // must hold the same items in the same order.
                adapter.getVideos().get(i).setLike(newIsLike);
                long prasie = adapter.getVideos().get(i).getLikeCount();
                // Example: a count of 5 becomes 6 when the event says liked and 4 when it says not
                // liked.
                if (newIsLike) {
                    adapter.getVideos().get(i).setLikeCount(prasie + 1);
                } else adapter.getVideos().get(i).setLikeCount(prasie - 1);
                adapter.notifyItemChanged(i);
                // Stops at the first match, so only the first of any items sharing a serial is
                // updated.
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean eventBusFocusCallBackBean) {
        // Marks every loaded video by the followed user with the new follow state; item user names
        // are set to an empty string when missing, so the equals call always has a non-null
        // receiver.
        if (eventBusFocusCallBackBean != null) {
            List<TCVideoInfo> dataList = adapter.getVideos();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getUserName().equals(eventBusFocusCallBackBean.getFollowed())) //如果一样的话
                {
                    dataList.get(i).setFollow(eventBusFocusCallBackBean.isFocus());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCollectFinishEvent(TCVideoInfo tcVideoInfo) {
        // Any TCVideoInfo event reloads from page 1, dropping the pages loaded so far.
        if (tcVideoInfo != null) {
            //刷新当前数据列表
            onRefresh();
        }
    }

    // 获取列表数据
    private void loadData(int pageSize, String keyword) {
        // The pageSize argument carries the page number: it is sent as currentPage and also given
        // to enqueue as the request's action. Modes 1 and 2 ask for 10 items a page and mode 3 for
        // 20; querUserName is always the login user's name, userName only when that name is
        // non-empty, and content only when the keyword is non-empty.
        if (startType == 2)//加载收藏数据
        {
            Map<String, Object> map = new HashMap<>();
            map.put("pageSize", 10);
            BxApplication.log(TAG + "getListData keyword=" + keyword);
            if (!TextUtils.isEmpty(keyword))
                map.put("content", keyword);
            map.put("currentPage", pageSize);
            UserBean userBean = AppUtils.getLoginUser();
            String user = userBean.getUserName();

            map.put("querUserName", userBean.getUserName());
            if (!user.equals(""))
                map.put("userName", user);
            RequestManager request = new RequestManager();
            // Only the collection request is built with the user's token and getAbsTk value; the
            // other two modes use a client without them.
            request.enqueue(request.createRetrofitWithToken("http://api.travel.example:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class)
                            .getCollectionVideoList(map)
                    , this, pageSize);
        } else if (startType == 1)//加载已发布列表
        {
            Map<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(keyword))
                map.put("content", keyword);
            map.put("pageSize", 10);
            map.put("currentPage", pageSize);
            UserBean userBean = AppUtils.getLoginUser();
            String user = userBean.getUserName();

            map.put("querUserName", userBean.getUserName());
            if (!user.equals(""))
                map.put("userName", user);
            RequestManager request = new RequestManager();
            request.enqueue(request.createRetrofit("http://api.travel.example:8080/")
                    .create(ApiService.class).getMyWorksVideoList(map), this, pageSize);

        } else if (startType == 3)
        {
            Map<String, Object> map = new HashMap<>();
            String user = AppUtils.getLoginUser().getUserName();
            if (!TextUtils.isEmpty(keyword))
                map.put("content", keyword);
            map.put("querUserName", user);
            if (!user.equals(""))
                map.put("userName", user);
            map.put("pageSize", 20);
            map.put("currentPage", pageSize);
            RequestManager request = new RequestManager();
            request.enqueue(request.createRetrofit("http://api.travel.example:8080/").create(ApiService.class).getMyLikeVideos(map), this, pageSize);
        }

    }

    @Override
    public void onSuccess(Object data, int action) {
        // The spinner is cleared on every reply, including replies that the page check below
        // ignores.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        Map<String, Object> ret = (Map<String, Object>) data;
        // Replies for any page other than the current one are ignored; for example, a refresh
        // while page 3 is in flight sets page to 1, so the later reply with action 3 is dropped.
        if (action == page) {
            // "00000" marks success; a missing code becomes an empty string and takes the failure
            // branch.
            String code = ret.get("code") == null ? "" : ret.get("code").toString();
            if (code.equals("00000")) {
                // A missing data list counts as empty, so a successful first page without data
                // clears the list and shows the blank page.
                List<Map<String, Object>> list = ret.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) ret.get("data");
                List<TCVideoInfo> videoList = new ArrayList<>();
                for (Map<String, Object> item : list) {
                    TCVideoInfo anchorInfo = new TCVideoInfo();
                    anchorInfo.setItemType(1);
                    String cover = item.get("cover") == null ? "" : item.get("cover").toString();
                    String headimg = item.get("headImg") == null ? "" : item.get("headImg").toString();
                    String createTime = item.get("createTime") == null ? "" : item.get("createTime").toString();
                    String nickName = item.get("nickname") == null ? "" : item.get("nickname").toString();
                    String name = item.get("name") == null ? "" : item.get("name").toString();
                    String desc = item.get("description") == null ? "" : item.get("description").toString();
                    String type = item.get("type") == null ? "" : item.get("type").toString();
                    String url = item.get("url") == null ? "" : item.get("url").toString();
                    String musicName = item.get("musicName") == null ? "" : item.get("musicName").toString();
                    String userName = item.get("userName") == null ? "" : item.get("userName").toString();
                    String scenicName = item.get("scenicName") == null ? "" : item.get("scenicName").toString();
                    String scenicCode = item.get("scenicCode") == null ? "" : item.get("scenicCode").toString();
                    String scenicCity = item.get("scenicCity") == null ? "" : item.get("scenicCity").toString();
                    String videoDetailed = item.get("videoDetailed") == null ? "" : item.get("videoDetailed").toString();
                    boolean isLike = item.get("isLike") == null ? false : (boolean) item.get("isLike");
                    boolean isCollcet = item.get("isCollect") == null ? false : (boolean) item.get("isCollect");
                    boolean focus = item.get("hasFollow") == null ? false : (boolean) item.get("hasFollow");
                    // Counts arrive as Double and are truncated by the casts, for example 12.0
                    // becomes 12; a value of another type would throw ClassCastException here.
                    long likeCount = item.get("likeCount") == null ? 0 : (long) (double) (Double) item.get("likeCount");
                    String serial = item.get("serial") == null ? "" : item.get("serial").toString();
                    int commentSum = item.get("commentSum") == null ? 0 : (int) (double) (Double) item.get("commentSum");
                    int postSum = item.get("relaySum") == null ? 0 : (int) (double) (Double) item.get("relaySum");
                    String goodsCode = item.get("goodsCode") == null ? "" : item.get("goodsCode").toString();
                    // Prices are cast straight to double, with 0 when the key is missing.
                    double adultOfferPrice = item.get("adultOfferPrice") == null ? 0 : (double) item.get("adultOfferPrice");
                    double deduction = item.get("deduction") == null ? 0.0 : (double) item.get("deduction");
                    long totalFans = item.get("adultCoreCount") == null ? 0 : (long) (double) (Double) item.get("adultCoreCount");
                    String videoState = item.get("videoState") == null ? "" : item.get("videoState").toString();
                    String videoUrl = item.get("url") == null ? "" : item.get("url").toString();
                    String videoProvince = item.get("videoProvince") == null ? "" : item.get("videoProvince").toString();
                    anchorInfo.setVideoProvince(videoProvince);
                    anchorInfo.setNickname(nickName);
                    anchorInfo.setCover(cover);
                    anchorInfo.setCreateTime(createTime);
                    anchorInfo.setPlayUrl(url);

                    anchorInfo.setDescription(desc);
                    anchorInfo.setMusicName(musicName);
                    anchorInfo.setUserName(userName);
                    anchorInfo.setType(type);
                    anchorInfo.setHeadImg(headimg);
                    anchorInfo.setName(name);
                    anchorInfo.setLike(isLike);
                    anchorInfo.setLikeCount(likeCount);
                    anchorInfo.setSerial(serial);
                    anchorInfo.setFollow(focus);
                    anchorInfo.setCommentSum(commentSum);
                    anchorInfo.setScenicName(scenicName);
                    anchorInfo.setScenicCode(scenicCode);
                    anchorInfo.setRelaySum(postSum);
                    anchorInfo.setScenicCity(scenicCity);
                    anchorInfo.setCollect(isCollcet);
                    anchorInfo.setAdultCoreCount(totalFans);
                    anchorInfo.setAdultOfferPrice(adultOfferPrice);
                    anchorInfo.setGoodsCode(goodsCode);
                    anchorInfo.setDeduction(deduction);
                    anchorInfo.setVideoState(videoState);
                    anchorInfo.setPlayUrl(videoUrl);
                    anchorInfo.setVideoDetailed(videoDetailed);
                    videoList.add(anchorInfo);
                }
                //如果请求的是第一页的内容，则清空并添加添加新内容，否则就追加尾部
                if (page == 1) {
                    adapter.clearVideos();
                    // addVideos takes the converted videos and their raw maps together;
                    // HandleCallBackDataNotify and the click handler rely on the same index naming
                    // the same item in both.
                    adapter.addVideos(videoList, list);
                    updateBlankState();
                    adapter.notifyDataSetChanged();
                } else //加载更多
                {
                    // An empty later page steps page back so the next scroll asks for the same
                    // page again.
                    if (list.isEmpty()) {
                        page--;
                    }
                    // Example: with 20 videos shown and 10 added, this notifies an insert of 10
                    // items at position 20; an empty page notifies a count of 0.
                    int oldContainerSize = adapter.getVideos().size();
                    adapter.addVideos(videoList, list);
                    int newContainerSize = adapter.getVideos().size();
                    adapter.notifyItemRangeInserted(oldContainerSize, newContainerSize - oldContainerSize);
                }
            } else if (page > 1) {
                // A failure code on a later page steps back so that page can be requested again.
                page--;
            } else if (page == 1) {
                // A failure code on the first page clears the list and shows the blank page.
                adapter.clearVideos();
                updateBlankState();
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void updateBlankState() {
        // The blank page is visible only when the adapter holds no videos.
        if (adapter.getVideos().size() > 0) {
            blankPage.setVisibility(View.GONE);
        } else {
            blankPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int requestCode) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // Steps back only when the failed request is for the current page and that page is beyond
        // the first, so page never drops below 1 and failures of dropped requests change nothing.
        if (requestCode == page && page > 1)
            page--;
    }

    @Override
    public void onCancel(int requestCode) {
        // Unlike onError, a cancelled request leaves page as it is.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than when the view goes means the cached list keeps getting
        // events while its view is detached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A refresh keeps the current keyword, and the page 1 reply replaces the whole list.
        page = 1;
        if (keyword != null)
            loadData(page, keyword);
        else loadData(page, "");
    }
}
