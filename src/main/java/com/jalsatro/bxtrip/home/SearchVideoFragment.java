/*
 * Runs a paged keyword search for videos and shows the results in a two-column pull-to-refresh
 * grid. Each search or pull builds a request for currentPage and sends it. The reply comes back
 * through onSuccess or onError, which replace or extend the adapter's list. A tap on an item then
 * takes one of three actions, chosen by the source string in the arguments: pass the video to the
 * host, add it to a chat room, or open the list screen. Hosts must set the arguments and the
 * listener before the view is created.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.VideoTypeDetailAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * Callbacks come back through ResultListener with a request id: 1 is the paged search and 3 is the
 * add-to-room call, and onSuccess and onError branch on that id.
 */
public class SearchVideoFragment extends BaseFragment implements ResultListener {

    /**
     * The host gets the tapped video map when the source is ChannelDialogFragment, or null after a
     * successful add-to-room.
     */
    public interface  VideoSelectListener{
        public void onVideoSelected(Map<String, Object> video);
    }
    SearchVideoFragment.VideoSelectListener videoSelectListener;


    /**
     * Returns a new instance with no arguments; the caller supplies the arguments and the
     * listener.
     */
    public static SearchVideoFragment resetState() {
        SearchVideoFragment f = new SearchVideoFragment();
        return f;
    }

    private View rootView;
    private PullToRefreshGridView videoGrid;
    /**
     * A 1-based page index: pull-up increments it before requesting, and onError steps it back so
     * the failed page is asked for again.
     */
    private int currentPage = 1;
    /**
     * Used in onSuccess to decide whether a later page is appended.
     */
    private int pageSize = 10;
    private String keyword;
    private String sourceView = "";
    String roomId;
    private VideoTypeDetailAdapter adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read again on every view creation; missing keys become empty strings, so
        // the equals checks in the click handler never see null.
        if(getArguments() != null){
            String tempSource = getArguments().getString("whichViewComeToSearch");
            sourceView = tempSource != null ? tempSource : "";
            String tempRoomId = getArguments().getString("roomId");
            roomId = tempRoomId != null ? tempRoomId : "";
        }

        // The inflated view is cached, so initViews and the first search run only once per
        // fragment instance, even if the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_like, container, false);
            initViews();
            // The keyword comes from the host activity's intent, not the arguments; the activity
            // uses the same extra to prefill its search box.
            keyword = getActivity().getIntent().getStringExtra ("keyWord");
            loadVideos();
        } else {
            // A view can have only one parent, so the cached view is taken off its old container
            // before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(){
        videoGrid = (PullToRefreshGridView) rootView.findViewById(R.id.frg_like_grid);
        // Cell width is half the screen minus 15dp, and the height keeps a 169:245 ratio; for
        // example, width 500px gives 500*245/169 = 724px after integer division.
        int width = AppUtils.getDeviceWidth(getActivity()) / 2 - DensityUtils.dp2px(getActivity(), 15);
        int height = width  * 245 / 169;
        adapter = new VideoTypeDetailAdapter(getActivity(), width, height);
        videoGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage = 1;
                loadVideos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage += 1;
                loadVideos();
            }
        });
        videoGrid.setAdapter(adapter);
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The source string picks the tap action: hand the item to the listener, add it to
                // the room, or fall through to the list screen.
                if(sourceView !=null && sourceView.equals("ChannelDialogFragment")){
                    videoSelectListener.onVideoSelected((Map<String, Object>) adapter.getItems().get(position));
                    return;
                }else if(sourceView !=null && sourceView.equals("VideoSelectDialogFragment")){
                    // The item's serial is sent as the video id, and items without one are ignored
                    // without feedback.
                    String itemVideoId = "";
                    if(((Map<String, Object>) adapter.getItems().get(position)).get("serial") != null)
                        itemVideoId = ((Map<String, Object>) adapter.getItems().get(position)).get("serial").toString();
                    if(itemVideoId != null && itemVideoId.length() > 0)
                    addVideosToRoom(itemVideoId, roomId);
                    return;
                }
                Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
                // The list screen gets the loaded items, the tapped index, the current page and
                // the keyword, so it can continue the same search.
                intent.putExtra("listData", (Serializable) adapter.getItems());
                intent.putExtra("clickIndex", position);
                intent.putExtra("pages", currentPage);
                intent.putExtra("hasData", true);
                UserBean userInfo = AppUtils.loadLoginUser(getActivity());
                String userId = userInfo.getUserName();
                intent.putExtra("userName", userId);
                intent.putExtra("keywords", keyword);
                //fromType=4,搜索的
                intent.putExtra("fromType", 4);
                startActivity(intent);
            }
        });

    }

    public void setVideoSelectListener(SearchVideoFragment.VideoSelectListener videoSelectListener) {
        this.videoSelectListener = videoSelectListener;
    }

    private void loadVideos(){
        // Builds the request for currentPage; userName is added only when it is non-empty.
        Map<String, Object> params = new HashMap<>();
        UserBean userInfo = AppUtils.loadLoginUser(getActivity());
        params.put("pageSize", 10);
        params.put("currentPage", currentPage);
        params.put("content", keyword);
        String userName = userInfo.getUserName();
        if(!userName.equals(""))
            params.put("userName", userName);

        RequestManager requestManager = new RequestManager();
        // Each call builds a new RequestManager and Retrofit instance; the reply arrives as
        // request id 1.
        Call<Map<String, Object>> call = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).searchVideos(params);
        requestManager.enqueue(call, this, 1);

    }

    @Override
    public void onSuccess(Object object, int requestId) {
        Map<String, Object> result = (Map<String, Object>) object;
        String code = result.get("code") == null ? "" : result.get("code").toString();
        if(requestId == 1){
            if(code.equals("00000")){
                // Missing data or video fields become empty collections, so an absent result
                // counts as an empty page.
                Map<String, Object> data = (Map<String, Object>) (result.get("data") == null ? new HashMap<String, Object>() : result.get("data"));
                List<Map<String, Object>> listData = (List<Map<String, Object>>) (data.get("video") == null ? new ArrayList<Map<String, Object>>() : data.get("video"));
                List<Map<String, Object>> videoList = adapter.getItems();
                // Page 1 replaces the items and shows the empty view when there are none; later
                // pages are merged into the adapter's existing list.
                if(currentPage == 1) {
                    adapter.setItems(listData);
                    if(listData.size() == 0)
                        rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
                    else
                        rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
                }
                else {
                    // A page is appended only when the current count modulo pageSize differs from
                    // the new page's size: 20 items plus a page of 10 gives 0 ≠ 10, so it is
                    // appended, while 15 items plus a page of 5 gives 5 = 5, so it is skipped.
                    if(videoList.size() % pageSize != listData.size()) {
                        for(Map<String, Object> map : listData)
                            videoList.add(map);
                    }
                    adapter.setItems(videoList);
                }
                adapter.notifyDataSetChanged();
            }

            // Ends the pull indicator for any reply code; a code other than 00000 leaves the list
            // unchanged.
            videoGrid.onRefreshComplete();
        }else if(requestId == 3){

            // The server message is shown whatever the code, and the listener is called with null
            // only on 00000; the host takes that as a finished add.
            String codeMsg = result.get("codeMsg") == null ? "" : result.get("codeMsg").toString();
            ToastUtils.showToast(BxApplication.getInstance(), codeMsg);
            if (code.equals("00000")){
                videoSelectListener.onVideoSelected(null);
            }
        }
    }

    /**
     * Unlike the search, this request carries the user's token and getAbsTk value, and it replies
     * with request id 3.
     */
    private void addVideosToRoom(String videoIds, String roomId) {
        UserBean userInfo = AppUtils.loadLoginUser(getActivity());
        String name = userInfo.getUserName();
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userName", name);
        params.put("videoIds", videoIds);

        Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/"
                , userInfo.getToken()
                , userInfo.getAbsTk()).create(ApiService.class).addChatroomVideo(params);

        new RequestManager().enqueue(call, this, 3);
    }

    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onError(int requestId) {
        // Only search failures are handled here; a failed add-to-room produces no message.
        if(requestId == 1){
            if(currentPage > 1)
                currentPage -= 1;
            videoGrid.onRefreshComplete();
        }
    }


    /**
     * Starts again from page 1 with the new keyword, so onSuccess replaces the grid contents.
     */
    public void search(String content) {
       keyword = content;
       currentPage = 1;
       loadVideos();
    }
}
