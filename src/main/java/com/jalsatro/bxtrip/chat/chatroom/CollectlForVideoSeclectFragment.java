/*
 * Shows the logged-in user's collected videos in a pull-to-refresh grid, ten per page, and lets
 * the user pick one for one of three uses chosen by the creation arguments. newInstance packs the
 * flags, the room id and an optional tapData map into the arguments. onCreateView reads them back,
 * builds the views and asks for page 1 through resetState. Pull gestures change the shared page
 * counter before calling resetState, and onSuccess or onError step that counter back after a
 * failed load. Request flag 1 marks a collection load and flag 3 an add-to-room call.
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
import android.widget.RelativeLayout;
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
 * @Comments: 需要选择视频时调用的片断。
 *
 */
public class CollectlForVideoSeclectFragment  extends BaseFragment implements View.OnClickListener,ResultListener{

    private VideoTypeDetailAdapter videoAdapter;
    private View rootView;
    /**
     * Optional category map from the arguments, which may be null. Its "detail" entry fills the
     * info line and its "serial" entry is passed on as the video type when browsing.
     */
    private Map<String, Object> tapData;
    private PullToRefreshGridView videoGridView;
    /**
     * One-based number of the page last requested. Pull-down sets it to 1, pull-up adds 1, and a
     * failed load of a later page takes it back by 1.
     */
    private int page;
	private long roomId; // 聊天室id
    private boolean isCreateRoom = false; // 是否是创建聊天室
	private boolean isChatRoomAddVideo = false; // 是否是聊天室添加视频
    RelativeLayout noVideoLayout;
	
    /**
     * putBoolean takes primitives, so passing null for either Boolean throws a
     * NullPointerException on unboxing. tapData is stored only when non-null, and the cast to
     * Serializable fails for a map that is not serializable.
     */
    public static CollectlForVideoSeclectFragment newInstance(Map<String, Object> tapData, Boolean isCreateRoom, Boolean isChatRoomAddVideo, long roomId) {
    	
        CollectlForVideoSeclectFragment collectlForVideoFragment = new CollectlForVideoSeclectFragment();
        
        Bundle args = new Bundle();
        
        args.putBoolean("isCreateRoom", isCreateRoom);
        args.putBoolean("isChatRoomAddVideo", isChatRoomAddVideo);
        args.putLong("roomId", roomId);
        
        if (null != tapData) {
        	args.putSerializable("tapData", (Serializable) tapData);
        }
        
        collectlForVideoFragment.setArguments(args);
        
        return collectlForVideoFragment;
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializable returns null here when newInstance was given no tapData.
        tapData = (Map<String, Object>) getArguments().getSerializable("tapData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        rootView = inflater.inflate(R.layout.fragment_collectl_video_seclect, container, false);
        
        if (getArguments() != null) {
            isCreateRoom = getArguments().getBoolean("isCreateRoom");
            isChatRoomAddVideo = getArguments().getBoolean("isChatRoomAddVideo");
            // Defaults to 0 when no room id was stored; it is only sent to the server in add-video
            // mode.
            roomId = getArguments().getLong("roomId", 0);
        }
        
        initViews(rootView);
        
        // Start from the first page so the first reply replaces the list instead of appending to
        // it.
        page = 1;
        resetState();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    	
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.act_v_detail_hot).setOnClickListener(this);
        rootView.findViewById(R.id.act_v_detail_time).setOnClickListener(this);

        noVideoLayout = (RelativeLayout) rootView.findViewById(R.id.ll_no_video_show);
        videoGridView = (PullToRefreshGridView) rootView.findViewById(R.id.act_type_detail_grid);
        videoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.i("--->", "下拉刷新");
				// Restarting at page 1 makes onSuccess replace the items rather than append them.
				page = 1;
				resetState();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.i("--->", "上拉加载更多");
				// Asks for the next page; if it fails, page is stepped back so the next pull-up
				// asks for the same page again. E.g. page 2 is shown, the pull-up asks for page 3,
				// an error returns page to 2, and the next pull-up asks for page 3 again.
				page += 1;
				resetState();
			}
		});

        TextView titleTextView = (TextView)rootView.findViewById(R.id.act_v_detail_title);
        TextView infoTextView = (TextView)rootView.findViewById(R.id.act_v_detail_info);
        infoTextView.setText(tapData == null || tapData.get("detail") == null ? "" : tapData.get("detail").toString());

        // Each cell is half the device width less 15 dp, with a 169:245 shape. E.g. a 1080 px
        // screen where 15 dp is 45 px gives width 540 - 45 = 495 and height 495 * 245 / 169 = 717
        // after integer division.
        int width = (AppUtils.getDeviceWidth(BxApplication.getInstance()) / 2) - DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
        int height = width * 245 / 169;
        videoAdapter = new VideoTypeDetailAdapter(BxApplication.getInstance(), width, height);
        videoAdapter.setKeyword("CollectlForVideoSeclectFragment");
        videoGridView.setAdapter(videoAdapter);
        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flags are checked in this order, so create-room mode wins when both are set.
                // With neither set, the tap opens the full video browser.
                if (isCreateRoom) { // 如果是创建聊天室
                    // The raw item map goes to every subscriber of the default EventBus, and it is
                    // then wrapped in a ChannelBean for the dialog.
                    EventBus.getDefault().post(videoAdapter.getItems().get(position));
                    showCreateRoomDialog(videoAdapter.getItems().get(position));
				}else if (isChatRoomAddVideo) { // 如果是聊天室添加视频
					Map<String, Object> videoItem = videoAdapter.getItems().get(position);
                    // The item's serial is sent as the video id; a missing serial is sent as an
                    // empty string.
                    String videoId = videoItem.get("serial") == null ? "" : videoItem.get("serial").toString();
					addVideoToRoom(videoId);
				} else {
                    Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
                    // Passes the whole loaded list, the tapped position and the current page
                    // number to the opened screen.
                    intent.putExtra("videoType", tapData.get("serial") == null ? "" : tapData.get("serial").toString());
                    intent.putExtra("listData", (Serializable) videoAdapter.getItems());
                    intent.putExtra("clickIndex", position);
                    intent.putExtra("pages", page);
                    intent.putExtra("hasData", true);
                    startActivity(intent);
                }
            }
        });
        
    }
    
    /**
     * Sends the chosen video id, with roomId and the logged-in user's name, through a Retrofit
     * client built with the user's tokens. The reply reaches onSuccess or onError with flag 3.
     * loadLoginUser must return a user here, because its name and tokens are read without a null
     * check.
     */
    private void addVideoToRoom(String videoId) {
    	UserBean userBean = AppUtils.loadLoginUser(getActivity());
   	    String userName = userBean.getUserName();
   	    Map<String, Object> body = new HashMap<String, Object>();
   	    body.put("roomId", roomId);
   	    body.put("userName", userName);
   	    body.put("videoIds", videoId);
   	    RequestManager rm = new RequestManager();
   	    Call<Map<String, Object>> call = rm.createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class).addChatroomVideo(body);
   	    new RequestManager().enqueue(call, this, 3);
	}
    
	/**
	 * Hands the tapped item to CameraCreateRoomDialogFragment under the "checkItem" argument,
	 * wrapped as a ChannelBean, and shows it through this fragment's fragment manager.
	 */
	private void showCreateRoomDialog(Map<String, Object> item) {
    	
    	CameraCreateRoomDialogFragment dialog = new CameraCreateRoomDialogFragment();
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("checkItem", new ChannelBean(item));
    	dialog.setArguments(bundle);
    	dialog.show(getFragmentManager(), "CameraCreateRoomDialogFragment");
    }

    
    /**
     * Requests one page of collected videos for the current page value, and the reply lands in
     * onSuccess with flag 1. The list is not cleared here: whether the reply replaces the items or
     * is appended to them is decided later by page.
     */
    public void resetState() {
    	
    	// newInstance stores no userId, so for fragments built there this is empty and the query
    	// falls back to the logged-in user's own name.
    	String userId = getArguments().getString("userId", "");
    	
        Map<String, Object> requestMap = new HashMap<>();
        
        String userName = AppUtils.loadLoginUser(getActivity()).getUserName();
        
        if (userId.equals("")) {
        	requestMap.put("querUserName", userName);
		} else {
			requestMap.put("querUserName", userId);
		}
        
        // querUserName is always set, but userName is added only when it is non-empty.
        if (!userName.equals("")) {
        	requestMap.put("userName", userName);
		}        
        
        requestMap.put("pageSize", 10);
        
        List<Map<String, Object>> list = videoAdapter.getItems();
        
        // With nothing loaded yet, the request goes back to page 1 so the reply replaces the list.
        if (list == null || list.size() < 1) {
        	page = 1;
		}
        
        requestMap.put("currentPage", page);
        
        RequestManager rm = new RequestManager();
        Call<Map<String, Object>> call = rm.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).collectVideo(requestMap);
        rm.enqueue(call, this, 1);
        
    }

    @Override
    public void onSuccess(Object obj, final int flag) {
    	// The reply is read as a parsed map. Code "00000" means success, and "10006" shows the
    	// log-in-again toast.
    	final Map<String, Object> dataMap = (Map<String, Object>) obj;
        String code = (dataMap.get("code") == null ? "" : dataMap.get("code").toString());
     
        if (flag == 1) { //收藏视频
        	
	        if (code.equals("00000")) {
	            List<Map<String, Object>> listData = dataMap.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) dataMap.get("data");
	
	            // Page 1 replaces the items; later pages are appended to the current list, which
	            // is then set back on the adapter.
	            if (page == 1) {
	                videoAdapter.setItems(listData);
	            } else {
	            	List<Map<String, Object>> items = videoAdapter.getItems();
	            	items.addAll(listData);
	                videoAdapter.setItems(items);
	            }
	            
	            videoAdapter.notifyDataSetChanged();
	        } else if(code.equals("10006")){
	            ToastUtils.showLoginAgainToast(BxApplication.getInstance());
	        } else { 
	            // Other codes show the no-data toast only for the first page, so a failed later
	            // page gives no message here.
	            if (page == 1) {
	            	ToastUtils.showToast(BxApplication.getInstance(), "暂无相关视频数据，请稍后再试~");
	            }
	        }
	        // Any non-success reply for a later page steps back one page, so page never drops
	        // below 1 this way.
	        if (!code.equals("00000") && page > 1) page--;
            
	        // The empty view is shown whenever the adapter ends up with no items, including after
	        // a failed first page.
	        if ( videoAdapter.getItems() != null && videoAdapter.getItems().size() >= 1) { // 列表有数据
	        	
				noVideoLayout.setVisibility(View.GONE);
				videoGridView.setVisibility(View.VISIBLE);
				
			} else { // 列表没有数据

				noVideoLayout.setVisibility(View.VISIBLE);
				videoGridView.setVisibility(View.GONE);
			}
	        
	        // Stops the pull indicator for both pull directions and for every reply code.
	        videoGridView.onRefreshComplete();
        
	    } else if (flag == 3) { // 添加视频

	    	if (code.equals("00000")) {
		    	
	    		ToastUtils.showToast(BxApplication.getInstance(), "添加成功");
	    		
	    		// Subscribers to ChatRoomEvent are told the video was added; nothing is posted
	    		// when adding fails.
	    		ChatRoomEvent msg = new ChatRoomEvent();
	    		msg.setAddVideoSuccess(true);
		    	EventBus.getDefault().post(msg);
	    	} else {
	    		ToastUtils.showToast(BxApplication.getInstance(), "添加失败~");
	    	}
	    	
	    	
	    }
     
    }
    
    @Override
    public void onCancel(final int flag) {

    }

    @Override
    public void onError(final int flag) {
    	if (flag == 1) {
    		ToastUtils.showToast(BxApplication.getInstance(), "获取数据失败~");
    		// Matches onSuccess: a failed later page is given back and the refresh indicator is
    		// stopped.
    		if (page > 1) page--;
    		videoGridView.onRefreshComplete();
    		
        } else if (flag == 3) {
    		ToastUtils.showToast(BxApplication.getInstance(), "添加失败~");
        }
    }
}
