/*
 * Shows the signed-in user's liked videos in a paged waterfall list, with pull-to-refresh, paging
 * on scroll to the bottom, and a search box that filters by keyword. Every load goes through
 * loadData, which sends the page number and search key and passes the result to onLoadSuccess,
 * onLoadFailed or onLoadCancelled. The page field is shared by all of these paths: a value of 1
 * makes a result replace the list, and a higher value makes it append. EventBus handlers copy like
 * and follow changes made on other screens into the adapter's data.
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

public class MyLikeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultListener {
    /**
     * Scrolling raises this value, while refresh and search set it back to 1. A failed request can
     * lower it again, and it is also passed on to the detail screen.
     */
    private int  page = 1; //加载的页码
    private VideoListWaterfallAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set at the end of initViews. initSearchListener and loadNextPage read it, so initViews must
     * run first.
     */
    EditText searchEditText;
    /**
     * Shown only while the adapter holds no videos, as decided by updateBlankState.
     */
    private View blankPageView;//空白页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_fall_video_list);
        initViews();
        initSearchListener();
        // Registration comes after initViews so that the event handlers find the adapter already
        // built. Each handler still checks for a null adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity goes away, so that later events do not reach a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        WaterFallRecyclerView rlWaterFall = findViewById(R.id.rl_waterfall);
        ImageView ivBlankPage = findViewById(R.id.iv_blank_state);
        TextView tvBlankPage = findViewById(R.id.tv_blank_state);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        ivBack.setOnClickListener(this);
        tvTitle.setText(R.string.txt_my_like_video_list);
        ivBlankPage.setImageResource(R.drawable.pic_blank_state_like);
        tvBlankPage.setText(R.string.txt_blank_like);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        Group groupBlankPage = findViewById(R.id.group_blank_state);
        blankPageView = findViewById(R.id.blank_page);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter = new VideoListWaterfallAdapter(this);
        adapter.setItemClickListener(new VideoListWaterfallAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(int index) {
                try {
                    Intent intent = new Intent(MyLikeActivity.this, VideoTypeListActivity.class);
                    // Hands the detail screen the raw item maps together with the current page, so
                    // that it can continue from the same list. The cast fails if the adapter's
                    // list is not Serializable, and the catch below then only prints the error and
                    // does not open the screen.
                    intent.putExtra("listData", (Serializable) adapter.getItemMaps());
                    intent.putExtra("clickIndex",index);
                    intent.putExtra("pages", page);
                    intent.putExtra("hasData", true);
                    intent.putExtra("userName", AppUtils.getLoginUser().getUserName());
                    intent.putExtra("fromType",3);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Scrolling to the bottom calls loadNextPage, which requests page + 1 with the current
        // search text.
        rlWaterFall.setScrollBottomListener(this::loadNextPage);
        rlWaterFall.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner is shown by hand because the first load below does not come from a pull
        // gesture.
        swipeRefreshLayout.setRefreshing(true);
        // The first load runs before searchEditText is assigned, so it always uses an empty key.
        loadData(page, "");
        searchEditText = findViewById(R.id.act_search_et);

    }

    private void loadNextPage() {
        // The page is advanced before the request and is rolled back if the request fails. Later
        // pages are loaded with the current search key.
        page++;
        loadData(page, searchEditText.getText().toString().trim());
    }

    private void initSearchListener() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is trimmed, so a box holding only spaces counts as empty.
                String str = v.getText().toString().trim();
                BxApplication.log("act_search_et str=" + str);
                // The search starts again from the first page. A non-empty
                // search consumes the action and hides the keyboard; an empty one reloads without
                // a key and lets the action through.
                if(actionId == EditorInfo.IME_ACTION_SEARCH && !str.equals("")) {
                    AppUtils.hideKeyboard(MyLikeActivity.this,searchEditText);
                    page = 1;
                    loadData(page,str);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH && str.equals("")) {
                    page = 1;
                    loadData(page,"");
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
     * 同步其他页面回传的点赞状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean event) {
        if (null != event && adapter != null) {
            if (null != adapter.getVideos()) {
                List<Map<String, Object>> mListMap = adapter.getItemMaps();
                if (mListMap != null && mListMap.size() > 0) {
                    // 遍历找到被操作的item
                    for (int i = 0; i < mListMap.size(); i++) {
                        // The event values are read again on every pass, although they do not
                        // change within the loop.
                        String _serialReversal = "";
                        if (event.getMap().get("serial") != null) {
                            _serialReversal = event.getMap().get("serial").toString();
                        }
                        String _serial = "";
                        if (mListMap.get(i).get("serial") != null) {
                            _serial = mListMap.get(i).get("serial").toString();
                        }
                        boolean isLike = false;
                        if (event.getMap().get("isLike") != null) {
                            isLike = (boolean) event.getMap().get("isLike");
                        }
                        if (_serialReversal == null || _serial == null || !_serial.equals(_serialReversal)) {
                            continue;
                        } else {
                            // 更新点赞
                            mListMap.get(i).put("isLike", isLike);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean event) {
        if (null == event) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<TCVideoInfo> listTemp = adapter.getVideos();
        if (null == listTemp) {
            return;
        }

        for (int i = 0; i < listTemp.size(); i++) {
            if (listTemp.get(i).getUserName().equals(event.getFollowed())) {
                listTemp.get(i).setFollow(event.isFocus());
            }
        }

    }
    /**
     * 加载数据
     */
    private void loadData(int page, String searchKey) {

        Map<String,Object> map = new HashMap<>();
        String users = AppUtils.getLoginUser().getUserName();
        //搜索词
        if (!TextUtils.isEmpty(searchKey)){
            map.put("content",searchKey);
        }
        //它人的 用户名称
        map.put("querUserName",users);
        //自己的 用户名
        if (!users.equals("")){
            map.put("userName",users);
        }
        map.put("pageSize", 20);
        map.put("currentPage",page );

        RequestManager request = new RequestManager();
        // Holds this request's page number for the callbacks, because the field can change before
        // the reply arrives.
        final int requestPage = page;
        request.enqueue(request.createRetrofit("http://back.api.example:8080/").create(ApiService.class).getMyLikeVideos(map), new ResultListener() {
            @Override
            public void onLoadSuccess(Object data, int requestId) {
                // A later page requested before the list was reset to an earlier page is dropped.
                if (requestPage > MyLikeActivity.this.page) {
                    return;
                }
                MyLikeActivity.this.onLoadSuccess(data, requestId);
            }

            @Override
            public void onLoadFailed(int requestId) {
                // Example: pages 1 to 3 are loaded and the request for page 3 fails while page is
                // still 3, so page goes back to 2. If a refresh has meanwhile set page to 1, then
                // 3 > 1 and nothing is changed. A page 1 failure never changes the field.
                if (requestPage > 1 && requestPage <= MyLikeActivity.this.page) {
                    MyLikeActivity.this.page = requestPage - 1;
                }
                MyLikeActivity.this.onLoadFailed(requestId);
            }

            @Override
            public void onLoadCancelled(int requestId) {
                MyLikeActivity.this.onLoadCancelled(requestId);
            }
        }, 1);
    }

    @Override
    public void onLoadSuccess(Object data, int requestId) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // The reply is read as a generic map, and a null reply becomes an empty map, whose code of
        // "" is handled as a non-matching code.
        Map<String, Object> result = (data == null) ? new HashMap<>() : (Map) data;
        switch (requestId) {
            case 1://我喜欢的列表
                String code = (result.get("code") == null) ? "" : result.get("code").toString();
                // Only a reply whose code equals this string is turned into list items. Any other
                // code clears the list only on page 1.
                if (code.equals("00000")) {
                    // A missing "data" gives an empty list. On page 1 this clears the adapter and
                    // shows the blank page.
                    List<Map<String, Object>> list = (result.get("data") == null) ? new ArrayList<>() : (List<Map<String, Object>>) result.get("data");
                    List<TCVideoInfo> mList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> mapTemp = list.get(i);
                        TCVideoInfo info = new TCVideoInfo();
                        info.setItemType(1);
                        String cover = (mapTemp.get("cover") == null) ? "" : mapTemp.get("cover").toString();//封面
                        String headImg = (mapTemp.get("headImg") == null) ? "" : mapTemp.get("headImg").toString();//头像
                        String createTime = (mapTemp.get("createTime") == null) ? "" : mapTemp.get("createTime").toString();//发布时间
                        String nickname = (mapTemp.get("nickname") == null) ? "" : mapTemp.get("nickname").toString();//nickname
                        String name = (mapTemp.get("name") == null) ? "" : mapTemp.get("name").toString();
                        String description = (mapTemp.get("description") == null) ? "" : mapTemp.get("description").toString();//描述
                        String type = (mapTemp.get("type") == null) ? "" : mapTemp.get("type").toString();//标签
                        String url = (mapTemp.get("url") == null) ? "" : mapTemp.get("url").toString();//播放地址
                        String musicName = (mapTemp.get("musicName") == null) ? "" : mapTemp.get("musicName").toString();//音乐名称
                        String userName = (mapTemp.get("userName") == null) ? "" : mapTemp.get("userName").toString();//用户名
                        String scenicName = (mapTemp.get("scenicName") == null) ? "" : mapTemp.get("scenicName").toString();//景点名称
                        String scenicCode = (mapTemp.get("scenicCode") == null) ? "" : mapTemp.get("scenicCode").toString();//景点id
                        String scenicCity = (mapTemp.get("scenicCity") == null) ? "" : mapTemp.get("scenicCity").toString();//地址
                        String videoDetailed = (mapTemp.get("videoDetailed") == null) ? "" : mapTemp.get("videoDetailed").toString();

                        boolean isLike = (mapTemp.get("isLike") == null) ? false : (boolean) mapTemp.get("isLike");//是否点赞
                        boolean isCollect = (mapTemp.get("isCollect") == null) ? false : (boolean) mapTemp.get("isCollect");//是否收藏
                        boolean hasFollow = (mapTemp.get("hasFollow") == null) ? false : (boolean) mapTemp.get("hasFollow");//是否关注
                        // Numeric fields must arrive as Double and are narrowed by the cast. For
                        // example, 12.0 becomes 12, and a fraction such as 3.7 becomes 3.
                        long likeCount = (mapTemp.get("likeCount") == null) ? 0 : (long) ((double) mapTemp.get("likeCount"));//点赞次数
                        String serial = (mapTemp.get("serial") == null) ? "" : mapTemp.get("serial").toString();//serial
                        int commentSum = (mapTemp.get("commentSum") == null) ? 0 : (int) ((double) mapTemp.get("commentSum"));//评论次数
                        int relaySum = (mapTemp.get("relaySum") == null) ? 0 : (int) ((double) mapTemp.get("relaySum"));//分享次数
                        String goodsCode = (mapTemp.get("goodsCode") == null) ? "" : mapTemp.get("goodsCode").toString();
                        double adultOfferPrice = (mapTemp.get("adultOfferPrice") == null) ? 0 : (double) mapTemp.get("adultOfferPrice");//实际价格
                        double deduction = (mapTemp.get("deduction") == null) ? 0 : (double) mapTemp.get("deduction");//贝壳
                        long adultCoreCount = (mapTemp.get("adultCoreCount") == null) ? 0 : (long) ((double) mapTemp.get("adultCoreCount"));//浏览次数
                        String videoState = (mapTemp.get("videoState") == null) ? "" : mapTemp.get("videoState").toString();
                        // "url" is read a second time. setPlayUrl(url1) further down writes the
                        // same value again.
                        String url1 = (mapTemp.get("url") == null) ? "" : mapTemp.get("url").toString();//视频地址

                        info.setVideoProvince((mapTemp.get("videoProvince") == null) ? "" : mapTemp.get("videoProvince").toString());//景点省份
                        info.setNickname(nickname);
                        info.setCover(cover);
                        info.setCreateTime(createTime);//发布时间
                        info.setPlayUrl(url);
                        info.setDescription(description);
                        info.setMusicName(musicName);
                        info.setUserName(userName);
                        info.setType(type);
                        info.setHeadImg(headImg);
                        info.setName(name);
                        info.setLike(isLike);
                        info.setLikeCount(likeCount);
                        info.setSerial(serial);
                        info.setFollow(hasFollow);
                        info.setCommentSum(commentSum);
                        info.setScenicName(scenicName);
                        info.setScenicCode(scenicCode);
                        info.setRelaySum(relaySum);
                        info.setScenicCity(scenicCity);
                        info.setCollect(isCollect);
                        info.setAdultCoreCount(adultCoreCount);
                        info.setAdultOfferPrice(adultOfferPrice);
                        info.setGoodsCode(goodsCode);
                        info.setDeduction(deduction);
                        info.setVideoState(videoState);
                        info.setPlayUrl(url1);
                        info.setVideoDetailed(videoDetailed);

                        mList.add(info);
                    }
                    // The choice between replacing and appending rests on the field, not on
                    // requestPage. A reply is only dropped when its requestPage is above page.
                    if (page == 1) {
                        adapter.clearVideos();
                        adapter.addVideos(mList, list);
                        // The blank page is refreshed only on page 1 results, because an append
                        // can never empty the list.
                        updateBlankState();
                        adapter.notifyDataSetChanged();
                    } else {
                        int pos = adapter.getVideos().size();
                        adapter.addVideos(mList, list);
                        int curSize = adapter.getVideos().size();
                        // Example: 20 items are shown and 20 more arrive, so pos is 20, curSize is
                        // 40, and the notify reports 20 new rows starting at position 20.
                        adapter.notifyItemRangeInserted(pos, curSize - pos);
                    }
                } else {
                    if (page == 1) {
                        if (adapter != null)
                            adapter.clearVideos();
                        updateBlankState();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateBlankState() {
        // A null list and an empty list both show the blank page.
        if (adapter == null || adapter.getVideos() == null || adapter.getVideos().size() <= 0) {
            blankPageView.setVisibility(View.VISIBLE);
        } else {
            blankPageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(int requestId) {
        // Failure and cancel only stop the spinner. Whatever list is on screen stays as it is.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadCancelled(int requestId) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // A pull restarts at page 1 and keeps the current search text, so refreshing a filtered
        // list keeps the filter in place.
        page = 1;
        if (searchEditText != null) {
            String str = null;
            if (searchEditText.getText() == null) {
                str = "";
            }else {
                str = searchEditText.getText().toString().trim();
            }
            loadData(page,str);
        }else {
            loadData(page,"");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

}
