/*
 * Shows the logged-in user's own videos in a waterfall list that loads ten at a time. The list
 * refreshes on swipe, loads the next page at the bottom of the scroll, and filters by the keyword
 * in the search box. Every load goes through loadData, which queues a request whose reply arrives
 * in onResult with flag 1. onResult turns each returned map into a TCVideoInfo and either replaces
 * the list (page 1) or appends to it, so pageNumber is the state shared between the callers and
 * onResult. Two EventBus subscribers, registered in onCreate and dropped in onDestroy, patch the
 * like and follow state of items already held.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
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

public class MyProductionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultListener {
    /**
     * Page of the latest request, starting at 1; onResult reads it when the reply arrives to
     * choose between replacing and appending, so it has to still match the request in flight.
     */
    private int pageNumber = 1;
    private VideoListWaterfallAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Blank-state view, shown by updateBlankState only when the adapter holds no videos.
     */
    private View blankPage;
    /**
     * Search box, assigned at the end of initViews and read by initSearch, loadNextPage and
     * onRefresh to get the current keyword.
     */
    EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_fall_video_list);
        initViews();
        // initSearch must run after initViews, because it attaches a listener to searchEdit, which
        // initViews assigns.
        initSearch();
        // Registration lets the two @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this);//订阅事件
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep delivering to,
        // and referencing, this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        WaterFallRecyclerView rlWaterFall = (WaterFallRecyclerView) findViewById(R.id.rl_waterfall);
        ImageView blankStateImage = (ImageView) findViewById(R.id.iv_blank_state);
        TextView blankStateText = (TextView) findViewById(R.id.tv_blank_state);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        back.setOnClickListener(this);
        title.setText(R.string.txt_my_works);
        blankStateImage.setImageResource(R.drawable.pic_blank_state_publication);
        blankStateText.setText(R.string.txt_blank_publication);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        Group group = (Group) findViewById(R.id.group_blank_state);
        blankPage = findViewById(R.id.blank_page);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The adapter holds both the built TCVideoInfo objects and the raw result maps passed to
        // addVideos; the item click forwards the maps.
        adapter = new VideoListWaterfallAdapter(this);
        adapter.setItemClickListener(new VideoListWaterfallAdapter.VideoItemClickListener() {

            @Override
            public void onItemClick(int pos) {
                // Opens VideoTypeListActivity with all item maps, the clicked position, the
                // current page, the login user name and fromType 2; the cast requires the list
                // from getItemMaps to be Serializable.
                Intent intent = new Intent(MyProductionActivity.this, VideoTypeListActivity.class);
                intent.putExtra("listData", (Serializable) adapter.getItemMaps());
                intent.putExtra("clickIndex", pos);
                intent.putExtra("pages", pageNumber);
                intent.putExtra("hasData", true);
                intent.putExtra("userName", AppUtils.getLoginUser().getUserName());
                intent.putExtra("fromType", 2);
                startActivity(intent);
            }
        });
        // Reaching the bottom of the list requests the next page with the current search text.
        rlWaterFall.setScrollBottomListener(() -> loadNextPage());
        rlWaterFall.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        // Shows the spinner for the first load; onResult, onError and onFailure each turn it off.
        swipeRefresh.setRefreshing(true);
        // The first load is unfiltered; searchEdit is not assigned yet at this point, and loadData
        // does not need it.
        loadData(pageNumber, "");

        searchEdit = findViewById(R.id.act_search_et);
    }

    private void loadNextPage() {
        // Advanced before the request so that onResult sees a page above 1 and appends; e.g. with
        // 10 items shown, page 2 is requested and its items are inserted from position 10.
        pageNumber++;
        // Keeps the active keyword so later pages stay filtered the same way; a missing box or
        // text gives an unfiltered request.
        String str = (searchEdit == null || searchEdit.getText() == null ? "" : searchEdit.getText().toString().trim());
        loadData(pageNumber, str);
    }

    private void initSearch() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString().trim();
                BxApplication.log("act_search_et str=" + str);
                // Only the IME search action is handled: with text it hides the keyboard, reloads
                // page 1 filtered and consumes the event; with empty text it reloads page 1
                // unfiltered but returns false, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !str.equals("")) {
                    AppUtils.hideKeyboard(MyProductionActivity.this, searchEdit);
                    pageNumber = 1;
                    loadData(pageNumber, str);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH && str.equals("")) {
                    pageNumber = 1;
                    loadData(pageNumber, "");
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 接收返回的事件，修改该页面数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean event) {
        if (event == null) return;
        // Nothing to patch until a load has filled the adapter.
        if (adapter == null || adapter.getVideos() == null) return;
        List<Map<String, Object>> modelList = adapter.getItemMaps();
        if (modelList == null || modelList.size() <= 0) return;

        // Finds the first held item map whose serial equals the event's, stores the event's isLike
        // there (false when absent) and stops; only the map changes, not its TCVideoInfo, and no
        // adapter notify is issued.
        for (int i = 0; i < modelList.size(); i++) {
            String key1 = event.getMap().get("serial") != null ? event.getMap().get("serial").toString() : "";
            String key2 = modelList.get(i).get("serial") != null ? modelList.get(i).get("serial").toString() : "";
            boolean isLike = event.getMap().get("isLike") != null ? (boolean) event.getMap().get("isLike") : false;
            if (key1 == null || key2 == null || !key2.equals(key1)) continue;
            modelList.get(i).put("isLike", isLike);
            return;
        }
    }

    /**
     * 关注事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean eventBusFocusCallBackBean) {
        if (eventBusFocusCallBackBean == null) return;
        List<TCVideoInfo> temList = adapter.getVideos();
        // Sets the follow flag on every held video whose author is the followed user, since one
        // author can own several items; no adapter notify is issued.
        for (int i = 0; i < temList.size(); i++) {
            if (temList.get(i).getUserName().equals(eventBusFocusCallBackBean.getFollowed())) {
                temList.get(i).setFollow(eventBusFocusCallBackBean.isFocus());
            }
        }
    }

    /**
     * Builds the query for one page: content only for a non-empty keyword, pageSize 10,
     * currentPage, querUserName as the login user, and userName only when that name is non-empty.
     */
    private void loadData(int page, String keyStr) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(keyStr)) {
            params.put("content", keyStr);
        }
        params.put("pageSize", 10);
        params.put("currentPage", page);
        final UserBean userBean = AppUtils.getLoginUser();
        // name must be non-null here, because equals is called on it below.
        String name = userBean.getUserName();
        params.put("querUserName",userBean.getUserName());
        if(!name.equals("")){
            params.put("userName",name);
        }
        RequestManager request = new RequestManager();
        // Flag 1 routes the reply to the only case in onResult.
        request.enqueue(request.createRetrofit("http://api.example:8080/").create(ApiService.class).getUserVideoList(params), this, 1);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResult(Object result, int flag) {
        // Stops the spinner first, whatever the reply holds.
        swipeRefresh.setRefreshing(false);
        // The reply is expected as a string-keyed map carrying a code and a data list.
        Map<String, Object> resultBean = (Map<String, Object>) result;
        switch (flag) {
            case 1:
                String code = resultBean.get("code") == null ? "" : resultBean.get("code").toString();
                // "00000" marks success; any other or missing code is handled as a failed load.
                if (code.equals("00000")) {
                    List<Map<String, Object>> data;
                    // A missing data list is treated as empty, so on page 1 the blank state is
                    // shown.
                    if (resultBean.get("data") == null) {
                        data = new ArrayList<Map<String, Object>>();
                    } else {
                        data = (List<Map<String, Object>>) resultBean.get("data");
                    }
                    List<TCVideoInfo> newVideos = new ArrayList<>();
                    for (Map<String, Object> resultMap : data) {
                        TCVideoInfo videoInfo = new TCVideoInfo();
                        // Every row built here gets item type 1.
                        videoInfo.setItemType(1);

                        String cover = resultMap.get("cover") == null ? "" : resultMap.get("cover").toString();
                        String headImg = resultMap.get("headImg") == null ? "" : resultMap.get("headImg").toString();
                        String createTime = resultMap.get("createTime") == null ? "" : resultMap.get("createTime").toString();
                        String nickname = resultMap.get("nickname") == null ? "" : resultMap.get("nickname").toString();
                        String name = resultMap.get("name") == null ? "" : resultMap.get("name").toString();
                        String description = resultMap.get("description") == null ? "" : resultMap.get("description").toString();
                        String type = resultMap.get("type") == null ? "" : resultMap.get("type").toString();
                        String url = resultMap.get("url") == null ? "" : resultMap.get("url").toString();
                        String musicName = resultMap.get("musicName") == null ? "" : resultMap.get("musicName").toString();
                        String userName = resultMap.get("userName") == null ? "" : resultMap.get("userName").toString();
                        String scenicName = resultMap.get("scenicName") == null ? "" : resultMap.get("scenicName").toString();
                        String scenicCode = resultMap.get("scenicCode") == null ? "" : resultMap.get("scenicCode").toString();
                        String scenicCity = resultMap.get("scenicCity") == null ? "" : resultMap.get("scenicCity").toString();
                        String videoDetailed = resultMap.get("videoDetailed") == null ? "" : resultMap.get("videoDetailed").toString();
                        // Boolean fields are cast directly and default to false when absent.
                        boolean isLike = resultMap.get("isLike") == null ? false : (Boolean) (resultMap.get("isLike"));
                        boolean isCollect = resultMap.get("isCollect") == null ? false : (Boolean) (resultMap.get("isCollect"));
                        boolean hasFollow = resultMap.get("hasFollow") == null ? false : (Boolean) (resultMap.get("hasFollow"));
                        // Counts are cast from Double and truncated, e.g. 12.0 gives 12; a missing
                        // value gives 0.
                        long likeCount = resultMap.get("likeCount") == null ? 0 : (long) ((Double) resultMap.get("likeCount")).doubleValue();
                        String serial = resultMap.get("serial") == null ? "" : resultMap.get("serial").toString();
                        int commentSum = resultMap.get("commentSum") == null ? 0 : (int) ((Double) resultMap.get("commentSum")).doubleValue();
                        int relaySum = resultMap.get("relaySum") == null ? 0 : (int) ((Double) resultMap.get("relaySum")).doubleValue();
                        String goodsCode = resultMap.get("goodsCode") == null ? "" : resultMap.get("goodsCode").toString();
                        double adultOfferPrice = resultMap.get("adultOfferPrice") == null ? 0.0 : (Double) (resultMap.get("adultOfferPrice"));
                        double deduction = resultMap.get("deduction") == null ? 0.0 : (Double) (resultMap.get("deduction"));
                        long adultCoreCount = resultMap.get("adultCoreCount") == null ? 0 : (long) ((Double) resultMap.get("adultCoreCount")).doubleValue();
                        String videoState = resultMap.get("videoState") == null ? "" : resultMap.get("videoState").toString();
                        // playUrl reads the same url key, so both setPlayUrl calls store the same
                        // value.
                        String playUrl = resultMap.get("url") == null ? "" : resultMap.get("url").toString();
                        String videoProvince = resultMap.get("videoProvince") == null ? "" : resultMap.get("videoProvince").toString();

                        videoInfo.setVideoProvince(videoProvince);
                        videoInfo.setNickname(nickname);//用户昵称
                        videoInfo.setCover(cover);//封面
                        videoInfo.setCreateTime(createTime);//创造时间
                        videoInfo.setPlayUrl(url);
                        videoInfo.setDescription(description);//视频描述
                        videoInfo.setMusicName(musicName);//音乐名称
                        videoInfo.setUserName(userName);//用户名
                        videoInfo.setType(type);//类型
                        videoInfo.setHeadImg(headImg);//用户头像
                        videoInfo.setName(name);//名称
                        videoInfo.setLike(isLike);//是否已经点赞
                        videoInfo.setLikeCount(likeCount);//点赞数量
                        videoInfo.setSerial(serial);//视频唯一标识
                        videoInfo.setFollow(hasFollow);//是否已经关注
                        videoInfo.setCommentSum(commentSum);//评论数量
                        videoInfo.setScenicName(scenicName);//景点名称
                        videoInfo.setScenicCode(scenicCode);//景点编码
                        videoInfo.setRelaySum(relaySum);//转播数量
                        videoInfo.setScenicCity(scenicCity);//景点城市
                        videoInfo.setCollect(isCollect);//是否已经收藏
                        videoInfo.setAdultCoreCount(adultCoreCount);// 抢购人数
                        videoInfo.setAdultOfferPrice(adultOfferPrice);// 特惠价格
                        videoInfo.setGoodsCode(goodsCode);// 商品id
                        videoInfo.setDeduction(deduction);// 返点
                        videoInfo.setVideoState(videoState);// 视频状态
                        videoInfo.setPlayUrl(playUrl);// 视频播放地址
                        videoInfo.setVideoDetailed(videoDetailed);//视频描述（网页端编辑视频描述）
                        newVideos.add(videoInfo);
                    }
                    // Page 1 replaces the whole list and recomputes the blank state; later pages
                    // only append.
                    if (pageNumber == 1) {
                        adapter.clearVideos();
                        adapter.addVideos(newVideos, data);
                        //刷新页面数据
                        updateBlankState();
                        adapter.notifyDataSetChanged();
                    } else {
                        // The insert range is measured on the adapter itself; e.g. 10 held and 7
                        // added gives notifyItemRangeInserted(10, 7), and an empty page gives a
                        // count of 0.
                        int startPosition = adapter.getVideos().size();
                        adapter.addVideos(newVideos, data);
                        int addCount = adapter.getVideos().size() - startPosition;
                        adapter.notifyItemRangeInserted(startPosition, addCount);
                    }
                } else {
                    // For a failed reply only page 1 clears the list and shows the blank page; for
                    // later pages the shown items stay as they are.
                    if (pageNumber == 1) {
                        adapter.clearVideos();
                        updateBlankState();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * The blank page is visible exactly when the adapter holds no videos.
     */
    private void updateBlankState() {
        if (adapter.getVideos().size() > 0) {
            blankPage.setVisibility(View.GONE);
        } else {
            blankPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int flag) {
        // Only the spinner is stopped; the list stays as it was.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFailure(int flag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 with the current keyword, so onResult replaces the
        // list.
        pageNumber = 1;
        if (searchEdit != null) {
            String str = (searchEdit.getText() == null ? "" : searchEdit.getText().toString().trim());
            loadData(pageNumber, str);
        } else {
            loadData(pageNumber, "");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
