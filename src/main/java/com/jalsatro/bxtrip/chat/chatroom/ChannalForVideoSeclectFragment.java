/*
 * Shows a paged grid of one channel's videos and acts on a tapped video in one of three modes:
 * create a room, add the video to an existing room, or open the full video list. newInstance packs
 * the channel map, the two mode flags and the room id into the arguments. onCreate reads the map,
 * and onCreateView reads the flags, builds the grid and loads page 1. resetState sends list
 * requests under id 1 and addVideoToRoom sends add requests under id 3, and onSuccess and onError
 * branch on that id. currentPage is shared by the refresh callbacks, the request builder and the
 * reply handlers.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsatro.bxtrip.CameraCreateRoomDialogFragment;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.ChannelBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.ChatRoomEvent;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.home.adapter.VideoTypeDetailAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshGridView;

import org.greenrobot.eventbus.EventBus;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 用户选择视频频道区域的Fragment
 */

public class ChannalForVideoSeclectFragment extends BaseFragment implements View.OnClickListener,ResultListener{

    /**
     * Channel map from the arguments. Its "serial" value is sent as the list type and its "detail"
     * value is shown as the description.
     */
    private Map<String,Object> tapData;
    private VideoTypeDetailAdapter videoAdapter;
    /**
     * Page sent with the next list request. A value of 1 makes a successful reply replace the grid
     * contents, and any higher value makes it append.
     */
    private int currentPage ;
    private PullToRefreshGridView gridView;
    /**
     * The click handler checks this before addVideoMode, so if both flags are true, create-room
     * behaviour wins.
     */
    private boolean createRoom = false;
    private boolean addVideoMode = false;
    /**
     * Room that a tapped video is added to in add-video mode. It is 0 when the arguments carry no
     * room id.
     */
    private long roomId;
    /**
     * creatFlag and addVideo are unboxed by putBoolean, so they must not be null. A non-null
     * tapData is cast to Serializable, so it must be a serializable map such as HashMap; otherwise
     * the cast throws ClassCastException.
     */
    public static ChannalForVideoSeclectFragment newInstance(Map<String,Object> tapData,Boolean creatFlag,Boolean addVideo,long roomId){

        ChannalForVideoSeclectFragment tabFragment = new ChannalForVideoSeclectFragment();
        Bundle args = new Bundle();
        args.putBoolean("isCreateRoom",creatFlag);
        args.putBoolean("isChatRoomAddVideo",addVideo);
        args.putLong("roomId",roomId);
        if(null != tapData) {
            args.putSerializable("tapData", (Serializable) tapData);
        }
        tabFragment.setArguments(args);
        return tabFragment;

    }


    private void initView(View view){

        view.findViewById(R.id.act_v_detail_hot).setOnClickListener(this);
        view.findViewById(R.id.act_v_detail_time).setOnClickListener(this);
        gridView = view.findViewById(R.id.act_type_detail_grid);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.i("--->","下拉刷新");
                // Going back to page 1 makes the reply replace the list instead of appending to
                // it.
                currentPage = 1;
                resetState();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.i("--->","上拉加载更多");
                // The page is advanced before the request. If that page fails, onSuccess or
                // onError steps it back.
                currentPage = currentPage + 1;
                resetState();
            }
        });

        TextView title = view.findViewById(R.id.act_v_detail_title);
        TextView detail = view.findViewById(R.id.act_v_detail_info);

        // A missing "detail" value shows as an empty description instead of the text "null".
        String desc = tapData.get("detail") == null ? "" : tapData.get("detail").toString();
        detail.setText(desc);

        // Each cell is half the screen width minus 15dp, and its height keeps a 169:245 ratio. For
        // example, on a 1080px screen at 3x density the width is 540 - 45 = 495 and the height is
        // 495*245/169 = 717 after integer division.
        int vWidth = AppUtils.getDeviceWidth(BxApplication.getInstance()) / 2 - DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
        int vHeight = vWidth * 245 / 169;
        videoAdapter = new VideoTypeDetailAdapter(BxApplication.getInstance(), vWidth, vHeight);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(createRoom){
                    // Posts the tapped video map on the default EventBus, then opens the room
                    // dialog with the same map.
                    EventBus.getDefault().post(videoAdapter.getItems().get(position));
                    showCreateRoomDialog(videoAdapter.getItems().get(position));
                }else if(addVideoMode){

                    Map<String,Object> videoData = videoAdapter.getItems().get(position);
                    // The video's "serial" value is what gets sent as videoIds, and a missing
                    // value becomes an empty string.
                    String videoSerial = videoData.get("serial") == null ? "" : videoData.get("serial").toString();
                    addVideoToRoom(videoSerial);

                }
                else{
                    // Passes the channel serial, the whole loaded list, the tapped index and the
                    // current page number, with hasData set to true.
                    Intent mIntent = new Intent(getActivity(),VideoTypeListActivity.class);
                    String type = tapData.get("serial") == null ? "" : tapData.get("serial").toString();
                    mIntent.putExtra("videoType",type);
                    mIntent.putExtra("listData",(Serializable) videoAdapter.getItems());
                    mIntent.putExtra("clickIndex",position);
                    mIntent.putExtra("pages",currentPage);
                    mIntent.putExtra("hasData",true);
                    startActivity(mIntent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map must be read here, before onCreateView, because initView and resetState both
        // dereference it.
        tapData = (Map<String, Object>) getArguments().getSerializable("tapData");

    }
    private View rootView;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel_video_select, container,false);
        // Without arguments, both flags stay false and roomId keeps its default of 0.
        if(getArguments() != null){
            createRoom =  getArguments().getBoolean("isCreateRoom");
            addVideoMode = getArguments().getBoolean("isChatRoomAddVideo");
            roomId = getArguments().getLong("roomId",0);
        }
        initView(rootView);
        // Starting at page 1 ensures the first reply replaces the adapter items.
        currentPage = 1;
        resetState();
        return rootView;
    }

    //添加视频到房间
    private void addVideoToRoom(String videoIds){

        // The stored login user supplies the user name for the body and the two tokens for the
        // authenticated client.
        UserBean currentUser = AppUtils.loadLoginUser(getActivity());
        String userName = currentUser.getUserName();
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("userName",userName);
        params.put("videoIds",videoIds);

        RequestManager manager = new RequestManager();
        Call<Map<String, Object>> call = manager.createRetrofitWithToken("http://203.0.113.10:8080/",currentUser.getToken(),currentUser.getAbsTk()).create(ApiService.class).addChatroomVideo(params);
        // Request id 3 routes the reply to the add-video branch of onSuccess and onError.
        new RequestManager().enqueue(call,this,3);
    }

    private void showCreateRoomDialog(Map<String,Object> checkChannel){
        CameraCreateRoomDialogFragment createRoomDialog = new CameraCreateRoomDialogFragment();
        Bundle bundle = new Bundle();
        // Wraps the chosen map in a ChannelBean under "checkItem", which is the dialog's only
        // argument.
        bundle.putSerializable("checkItem",new ChannelBean(checkChannel));
        createRoomDialog.setArguments(bundle);
        createRoomDialog.show(getFragmentManager(),"CameraCreateRoomDialogFragment");
    }


    //获取视频列表
    public void resetState(){

        UserBean currentUser = null;
        currentUser = AppUtils.loadLoginUser(BxApplication.getInstance());

        Map<String,Object> params = new HashMap<>();
        params.put("pageSize",10);
        params.put("currentPage",currentPage);
        String type = tapData.get("serial") == null ? "" : tapData.get("serial").toString();
        Log.v("频道","获取数据"+type);
        params.put("type",type);
        params.put("userName",currentUser.getUserName());

        RequestManager manager = new RequestManager();
        Call<Map<String, Object>> call = manager.createRetrofitWithToken("http://203.0.113.10:8080/",currentUser.getToken(),currentUser.getAbsTk()).create(ApiService.class).getVideoListByType(params);
        new RequestManager().enqueue(call,this,1);
    }

    @Override
    public void onSuccess(Object successInfo, int requestId) {

        Map<String,Object> result = (Map<String, Object>) successInfo;
        // A code of "00000" means success and "10006" asks the user to log in again. Any other
        // code, including a missing one (read as ""), takes the failure branch.
        String code = result.get("code") == null ? "" : result.get("code").toString();
        if(requestId == 1){

            if(code.equals("00000")){

                // A missing "data" value becomes an empty list, so a successful page 1 with no
                // data clears the grid.
                List<Map<String,Object>> datas = result.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String,Object>>)result.get("data") ;
                if(currentPage == 1) {
                    videoAdapter.setItems(datas);
                }else{
                    // Later pages are appended in place to the adapter's own list, which is then
                    // handed back to the adapter.
                    List<Map<String,Object>> listData = videoAdapter.getItems();
                    listData.addAll(datas);
                    videoAdapter.setItems(listData);
                }
                videoAdapter.notifyDataSetChanged();
            }else if(code.equals("10006")){
                ToastUtils.showLoginAgainToast(BxApplication.getInstance());
            }else{
                if(currentPage == 1) {
                    // The empty-data toast appears only for page 1. A failed later page is rolled
                    // back without a message.
                    ToastUtils.showToast(BxApplication.getInstance(),"暂无相关视频数据，请稍后再试~");
                }
            }
            // Undoes the advance made on pull-up. For example, if page 3 fails, currentPage
            // returns to 2 and the next pull-up asks for page 3 again. Page 1 is never lowered.
            if(!code.equals("00000") && currentPage > 1){
                currentPage = currentPage - 1;
            }
            // The refresh indicator is stopped on every list reply, whatever the code.
            gridView.onRefreshComplete();
        }else if(requestId == 3){
            if(code.equals("00000")){
                ToastUtils.showToast(BxApplication.getInstance(),"添加成功");
                ChatRoomEvent msgEvent = new ChatRoomEvent();
                msgEvent.setAddVideoSuccess(true);
                // Announces the successful add to EventBus subscribers through a ChatRoomEvent
                // flagged addVideoSuccess.
                EventBus.getDefault().post(msgEvent);
            }else if(code.equals("10006")){
                ToastUtils.showLoginAgainToast(BxApplication.getInstance());
            }else{
                ToastUtils.showToast(BxApplication.getInstance(),"添加失败~");
            }
        }

    }

    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onError(int requestId) {

        // Network failure handling mirrors the failed-code path: it shows a toast, rolls back any
        // advanced page and stops the refresh indicator.
        if(requestId == 1){
            ToastUtils.showToast(BxApplication.getInstance(),"获取数据失败~");
            if(currentPage > 1){
                currentPage = currentPage - 1;
            }
            gridView.onRefreshComplete();
        }else if(requestId == 3){
            ToastUtils.showToast(BxApplication.getInstance(),"添加失败~");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
