/*
 * Shows a paged, waterfall-style list of short videos for one city and lets the user change that
 * city. Every load goes through requestVideoList; onSuccess turns each returned map into a
 * TCVideoInfo and either replaces the list (page 1) or appends to it. Paging is driven by the
 * shared currentPage field: setLocation, onRefresh and the city picker reset it to 1, and
 * scrolling to the bottom moves it up by one. EventBus like and follow events patch matching rows
 * in place, and tapping a row hands the loaded list to VideoTypeListActivity.
 */
package com.jalsatro.bxtrip.home.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.HomeFragment;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.VideoListWaterfallAdapter;
import com.jalsatro.bxtrip.base.WaterFallRecyclerView;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.trends.AirportActivity;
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
 * 同城
 */

public class LocationFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultListener {
    private View rootView;
    private TextView currentLocationText;
    private TextView switchLocationText;
    private SwipeRefreshLayout refreshLayout;
    private VideoListWaterfallAdapter adapter;
    private View blankPage;
    /**
     * Page number of the last request; onSuccess reads this field, not the request's own page, to
     * choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * City sent with every request until setLocation or the picker result changes it.
     */
    private String cityName = "广州";

    /**
     * No arguments are placed in a Bundle; the city comes later through setLocation or the picker.
     */
    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The view is inflated and wired only once; later calls reuse the same rootView, so
            // state such as the adapter survives the view being recreated.
            rootView = inflater.inflate(R.layout.fragment_location, container, false);
            initViews();
        } else {
            // A View can have only one parent, so a reused rootView is detached from the old
            // container before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Registered on every onCreateView and balanced by the unregister in onDestroyView, so the
        // subscription lives only while the view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Loads only when nothing is shown yet, so returning to the screen does not reset a
            // list the user has already paged through.
            if (adapter.getVideos().size() == 0) {
                refreshLayout.setRefreshing(true);
                requestVideoList(currentPage, cityName);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    private void initViews() {
        currentLocationText = rootView.findViewById(R.id.tv_current_location);
        switchLocationText = rootView.findViewById(R.id.tv_switch_location);
        // The click is routed to onClick, which opens the city picker.
        switchLocationText.setOnClickListener(this);
        WaterFallRecyclerView recyclerView = rootView.findViewById(R.id.rl_waterfall);
        ImageView blankImageView = rootView.findViewById(R.id.iv_blank_state);
        TextView blankText = rootView.findViewById(R.id.tv_blank_state);
        blankImageView.setImageResource(R.drawable.pic_blank_state_like);
        blankText.setText(R.string.txt_blank_city_list);
        blankPage = rootView.findViewById(R.id.blank_page);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter holds both the TCVideoInfo objects and the raw maps they were built from;
        // the like handler and openVideoList each use one of these.
        adapter = new VideoListWaterfallAdapter(getActivity());
        adapter.setItemClickListener(position -> openVideoList(position));
        //设置监听回调函数
        recyclerView.setScrollBottomListener(this::loadNextPage);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // This only shows the spinner; the first request itself is started in onResume when the
        // adapter is still empty.
        refreshLayout.setRefreshing(true);
    }

    private void openVideoList(int position) {
        Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
        //这种put方法 放置list
        intent.putExtra("listData", (Serializable) adapter.getItemMaps());
        intent.putExtra("clickIndex", position);
        intent.putExtra("pages", currentPage);
        intent.putExtra("hasData", true);

        intent.putExtra("locationCityName", cityName);
        intent.putExtra("userName", AppUtils.getLoginUser().getUserName());
        // 10 is the fromType value this screen sends; its meaning is up to VideoTypeListActivity.
        intent.putExtra("fromType", 10);
        startActivity(intent);
    }

    //加载更多
    private void loadNextPage() {
        // The page number is raised before the request; onError steps it back if the request
        // fails.
        currentPage++;
        requestVideoList(currentPage, cityName);
    }

    public void setLocation(String location, boolean fromGPS) {
        // The list is not cleared here; it is replaced only when the page-1 response arrives.
        currentLocationText.setText(location);
        cityName = location;
        // Starts again from page 1 so the new city's response replaces the list.
        currentPage = 1;
        requestVideoList(currentPage, location);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch_location:
                Intent intent = new Intent(getActivity(), AirportActivity.class);
                intent.putExtra("isSence", true);
                intent.putExtra("cityScenic", true);
                intent.putExtra("selectCity", true);
                // 10086 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 10086);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when there is no result data, for example when the picker closes without
        // one.
        if (data == null) {
            return;
        }
        String city = data.getStringExtra("name");
        // AirportActivity answers RESULT_OK with the picked "name"; any other result code, or a
        // blank "name" extra, leaves the current city unchanged.
        if (requestCode == 10086 && resultCode == android.app.Activity.RESULT_OK && !TextUtils.isEmpty(city)) {
            // Shortens the picked name to the form used for cityName, e.g. "深圳市" becomes "深圳";
            // names containing 澳门 or 香港 are replaced by just those two characters.
            if (city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            } else if (city.contains("澳门")) {
                city = "澳门";
            } else if (city.contains("香港")) {
                city = "香港";
            }
            currentLocationText.setText(city);
            cityName =city;
            currentPage = 1;
            // The new list is only requested when this fragment sits inside a HomeFragment;
            // otherwise the label and cityName change but no reload starts.
            if(getParentFragment() instanceof HomeFragment){
                HomeFragment homeFragment = (HomeFragment) getParentFragment();
                if( homeFragment != null ){
                    requestVideoList(currentPage, city);
                    refreshLayout.setRefreshing(true);
                }
            }
        }

    }


    /**
     * 点赞接口完成,回调
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean event) {
        // Every guard just returns, so an event that comes before the adapter exists changes
        // nothing.
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (adapter.getVideos() == null) {
            return;
        }
        final List<Map<String, Object>> listData = adapter.getItemMaps();
        if (listData == null) {
            return;
        }
        if (listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                // Reading the event's serial and isLike inside the loop gives the same values on
                // each pass; only the row's serial changes.
                String LiveSerial = "";
                if (event.getMap().get("serial") != null) {
                    LiveSerial = event.getMap().get("serial").toString();
                }
                String serial = "";
                if (listData.get(i).get("serial") != null) {
                    serial = listData.get(i).get("serial").toString();
                }
                boolean isLike = false;
                if (event.getMap().get("isLike") != null) {
                    isLike = (boolean) event.getMap().get("isLike");
                }

                // Rows are matched on serial; only the first match is updated because of the
                // break.
                if (LiveSerial != null && serial != null && serial.equals(LiveSerial)) {
                    listData.get(i).put("isLike", isLike);// for 每个页面
                    adapter.getVideos().get(i).setLike(isLike);
                    // Each like or unlike moves the count by one, e.g. 5 becomes 6 on a like and 4
                    // on an unlike. The map stores it as a double, matching how onSuccess reads
                    // likeCount.
                    long count = adapter.getVideos().get(i).getLikeCount();
                    if (isLike) {
                        count = count + 1;
                        adapter.getVideos().get(i).setLikeCount(count);//for 加载更多 刷新页面更新
                        listData.get(i).put("likeCount", (double)count);// for 每个页面
                    } else {
                        count = count - 1;
                        adapter.getVideos().get(i).setLikeCount(count);//for 加载更多 刷新页面更新
                        listData.get(i).put("likeCount", (double)count);// for 每个页面
                    }
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

    }

    /**
     * 关注接口完成,回调
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean event) {
        // Every row whose author equals the followed user gets the new follow state; no notify
        // call is made here.
        if (event != null) {
            List<TCVideoInfo> videoList = adapter.getVideos();
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).getUserName().equals(event.getFollowed())) {
                    videoList.get(i).setFollow(event.isFocus());
                }
            }
        }
    }

    /**
     * 请求同城视频列表
     */
    private void requestVideoList(int currentPage, String cityName) {
        Map<String, Object> map = new HashMap<>();
        // Ten items per page; loadNextPage counts on this size when it asks for the next page.
        map.put("pageSize", 10);
        map.put("cityName", cityName);
         map.put("currentPage", currentPage);
         UserBean userBean = AppUtils.getLoginUser();
         String querUserName = userBean.getUserName();
         // querUserName is always sent, even when empty, while userName is added only for a
         // non-empty login name.
         map.put("querUserName", userBean.getUserName());
         if (!querUserName.equals("")) {
             map.put("userName", querUserName);// 用户自己
        }
        RequestManager request = new RequestManager();
        request.enqueue(request.createRetrofit("http://api.example:8080/")
                        .create(ApiService.class)
                        .getCityVideoList(map)
                , this, 1);
    }

    @Override
    public void onSuccess(Object data, int action) {
        // The spinner is stopped before the action and code are checked, so it also stops for
        // responses that are then ignored.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        Map<String, Object> map;
        map = (Map) data;
        if (action == 1) {
            String code = map.get("code") == null ? "" : map.get("code").toString();
            // Only "00000" counts as success; a missing code becomes "" and goes to the failure
            // branch.
            if (code.equals("00000")) {
                List<Map<String, Object>> lives;
                // A null data field is treated as an empty page, so page 1 then shows the blank
                // state.
                if (map.get("data")==null){
                    lives = new ArrayList<>();
                }else {
                    lives = (List<Map<String, Object>>) map.get("data");
                }
                List<TCVideoInfo> list = new ArrayList<>();
                for (Map<String, Object> data1 : lives) {
                    TCVideoInfo tempVideoInfo = new TCVideoInfo();
                    tempVideoInfo.setItemType(1);
                    String cover = data1.get("cover") == null ? "" : data1.get("cover").toString();
                    String headImg = data1.get("headImg") == null ? "" : data1.get("headImg").toString();
                    String createTime = data1.get("createTime") == null ? "" : data1.get("createTime").toString();
                    String nickName = data1.get("nickname") == null ? "" : data1.get("nickname").toString();
                    String videoTitle = data1.get("name") == null ? "" : data1.get("name").toString();
                    String videoDesc = data1.get("description") == null ? "" : data1.get("description").toString();
                    String videoCategory = data1.get("type") == null ? "" : data1.get("type").toString();
                    String videoSrc = data1.get("url") == null ? "" : data1.get("url").toString();
                    String videoAudioName = data1.get("musicName") == null ? "" : data1.get("musicName").toString();
                    String videoUserName = data1.get("userName") == null ? "" : data1.get("userName").toString();

                    String videoScenicName = data1.get("scenicName") == null ? "" : data1.get("scenicName").toString();
                    String videoScenicCode = data1.get("scenicCode") == null ? "" : data1.get("scenicCode").toString();
                    String videoProvince = data1.get("scenicCity") == null ? "" : data1.get("scenicCity").toString();
                    String videoDetailed = data1.get("videoDetailed") == null ? "" : data1.get("videoDetailed").toString();
                    // Missing flags default to false; the value is cast straight to boolean.
                    boolean isLike = (boolean) (data1.get("isLike") == null ? false : data1.get("isLike"));
                    boolean isCollect = (boolean) (data1.get("isCollect") == null ? false : data1.get("isCollect"));
                    boolean hasFollow = (boolean) (data1.get("hasFollow") == null ? false : data1.get("hasFollow"));
                    // Numbers arrive as doubles and are narrowed, e.g. likeCount 12.0 becomes 12;
                    // a missing value becomes 0.
                    long likeCount = (long) (data1.get("likeCount") == null ? 0 : (double) data1.get("likeCount"));
                    String videoSerial = data1.get("serial") == null ? "" : data1.get("serial").toString();
                    int commentSum = (int) (data1.get("commentSum") == null ? 0 : (double) data1.get("commentSum"));
                    int relaySum = (int) (data1.get("relaySum") == null ? 0 : (double) data1.get("relaySum"));
                    String videoGoodsCode = data1.get("goodsCode") == null ? "" : data1.get("goodsCode").toString();
                    double videoGoodsPrice = (double) (data1.get("adultOfferPrice") == null ? 0.00 : (double) data1.get("adultOfferPrice"));
                    double videoDeduction = (double) (data1.get("deduction") == null ? 0.00 : (double) data1.get("deduction"));
                    long videoSales = (long) (data1.get("adultCoreCount") == null ? 0 : (double) data1.get("adultCoreCount"));
                    String videoGoodsState = data1.get("videoState") == null ? "" : data1.get("videoState").toString();
                    // Read from the same "url" key as videoSrc, so setting playUrl here and again
                    // later gives the same value.
                    String videogoodsSrc = data1.get("url") == null ? "" : data1.get("url").toString();
                    tempVideoInfo.setVideoProvince(data1.get("videoProvince") == null ? "" : data1.get("videoProvince").toString());
                    tempVideoInfo.setNickname(nickName);
                    tempVideoInfo.setCover(cover);
                    tempVideoInfo.setCreateTime(createTime);
                    tempVideoInfo.setPlayUrl(videogoodsSrc);
                    tempVideoInfo.setDescription(videoDesc);
                    tempVideoInfo.setMusicName(videoAudioName);
                    tempVideoInfo.setUserName(videoUserName);
                    tempVideoInfo.setType(videoCategory);
                    tempVideoInfo.setHeadImg(headImg);
                    tempVideoInfo.setName(videoTitle);
                    tempVideoInfo.setLike(isLike);
                    tempVideoInfo.setLikeCount(likeCount);
                    tempVideoInfo.setSerial(videoSerial);
                    tempVideoInfo.setFollow(hasFollow);
                    tempVideoInfo.setCommentSum(commentSum);
                    tempVideoInfo.setScenicName(videoScenicName);
                    tempVideoInfo.setScenicCode(videoScenicCode);
                    tempVideoInfo.setRelaySum(relaySum);
                    // The "scenicCity" value, held in videoProvince, is stored as the scenic city;
                    // the video province itself comes from the separate "videoProvince" key.
                    tempVideoInfo.setScenicCity(videoProvince);
                    tempVideoInfo.setCollect(isCollect);
                    tempVideoInfo.setAdultCoreCount(videoSales);
                    tempVideoInfo.setAdultOfferPrice(videoGoodsPrice);
                    tempVideoInfo.setGoodsCode(videoGoodsCode);
                    tempVideoInfo.setDeduction(videoDeduction);
                    tempVideoInfo.setVideoState(videoGoodsState);
                    tempVideoInfo.setPlayUrl(videoSrc);
                    tempVideoInfo.setVideoDetailed(videoDetailed);
                    list.add(tempVideoInfo);
                }
                // Page 1 replaces the whole list and updates the blank page; later pages append
                // and notify only the new range.
                if (currentPage == 1) {
                    adapter.clearVideos();
                    adapter.addVideos(list, lives);
                    updateBlankState();
                    adapter.notifyDataSetChanged();
                } else {
                    // The inserted range is measured around addVideos, e.g. 20 rows plus a page of
                    // 10 gives notifyItemRangeInserted(20, 10).
                    int start = adapter.getVideos().size();
                    adapter.addVideos(list, lives);
                    int end = adapter.getVideos().size();
                    adapter.notifyItemRangeInserted(start, end - start);
                }
            } else {
                // A failed later page leaves the list and currentPage as they are; only a failed
                // page 1 empties the list and shows the blank page.
                if (currentPage == 1) {
                    adapter.clearVideos();
                    updateBlankState();
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    private void updateBlankState() {
        // The blank page is shown exactly when the adapter holds no videos.
        if (adapter.getVideos().size() > 0) {
            blankPage.setVisibility(View.GONE);
        } else {
            blankPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int action) {
        // Stops the spinner; the list stays, and a failed later page is stepped back so it is
        // requested again.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (currentPage > 1) {
            // Page 1 is never stepped below 1.
            currentPage--;
        }
    }

    @Override
    public void onCancel(int action) {
        // A cancelled request only stops the spinner; currentPage is left unchanged.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh reloads from page 1 for the current city, and the page-1 response
        // replaces the list.
        currentPage = 1;
        requestVideoList(currentPage, cityName);
    }
}
