/*
 * Shows a vertically paged list of chat rooms fetched from a server, one room per snap page, with
 * pull-to-refresh, scroll-triggered paging, following room owners and entering rooms. loadRoomList
 * sends requests whose requestType tag comes back in onSuccess, onCancel or onError: 1 appends a
 * page, 2 replaces the list, 3 confirms a follow, and 5 reports leaving a room. Each response
 * posts a what==1 message to messageHandler, which holds off the redraw until enough cover sizes
 * have arrived through loadCover and the static coverCache, then stops the refresh spinner.
 * roomList is the shared data store: callbacks, EventBus subscribers and activity results change
 * it in place, and it is handed to the adapter after each change. Entering a room first leaves it
 * in the chat SDK, then records a history row in the database and opens ChatRoomActivity.
 */
package com.jalsatro.bxtrip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.api.BasicCallback;

import com.jalsatro.bxtrip.adapter.ChatRoomListAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EnterRoomHistory;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.ChatRoomListEvent;
import com.jalsatro.bxtrip.chat.chatroom.ChatRoomActivity;
import com.jalsatro.bxtrip.db.AppDatabase;
import com.jalsatro.bxtrip.db.EnterRoomHistoryDao;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.LoadingDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;

/**
 * Serves as refresh, click, network-result and adapter listener, so every callback returns to this
 * one instance and works on the fields below.
 */
public class ChatListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResultListener, ChatRoomListAdapter.ChatRoomEventListener, ChatRoomListAdapter.FollowClickListener {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ChatRoomListAdapter roomAdapter;
    LinearLayoutManager layoutManager;
    LinearLayout emptyView;
    ChatRoomTitleDialogFragment titleDialog;
    public  static int  selectedPosition=-1;


    /**
     * Page number that loadRoomList derives from how many rooms are held; paging requests send it,
     * while reload requests send 1.
     */
    private int page = 1;
    /**
     * Rows per request; it also drives the end-of-list test in onSuccess and the prefetch
     * threshold of 13 remaining rooms (2*20/3 in integer math).
     */
    private int pageSize = 20;
    private boolean refreshing = false;
    /**
     * initViews passes this list to the adapter. Later responses either append to it or replace
     * it, and after a replacement setDataList hands the new list over.
     */
    List<Map<String,Object>> roomList = new ArrayList<Map<String,Object>>();
    /**
     * "public" makes the load paths send status 0 and "private" makes them send status 1; with any
     * other value those paths do nothing.
     */
    String roomType = "public";

    /**
     * Start time of the request in flight. loadRoomList refuses new requests for 3000 ms after it,
     * and each response callback resets it to -1 so the next request can go at once.
     */
    long lastRequestTime = -1;

    /**
     * 当前列表显示的日期
     */
    DateChangeListener dateListener;
    /**
     * Position the pager last snapped to; onSuccess reports the first room's date only while this
     * is still 0.
     */
    private int snapPosition = 0;
    private EnterRoomHistoryDao enterRoomDao;
    private View rootView;
    protected LoadingDialog loadingDialog2;
    /**
     * Index of the row whose owner is being followed. It is kept until a type 3 response marks
     * that row; -1 means no follow is pending.
     */
    private int followPosition = -1;
    long pendingRoomId  =-1;
    /**
     * Time of the last handled enterChatRoom call, used for its 1000 ms debounce.
     */
    long lastEnterTime = -1;

    /**
     * Delays the redraw after a response until cover sizes settle, polling every 3000 ms.
     */
    Handler messageHandler = new Handler(){

        // Count of sized rooms seen on the previous poll. A poll that finds the same count stops
        // waiting, so a stalled image load ends the wait instead of repeating it.
        int lastValidSize = -1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                int imageWidth=0;
                int imageHeight=0;
                if(roomList!=null && roomList.size()>0){
                    int size = roomList.size();
                    int validSize = 0;
                    boolean firstSize = false;
                    // A room counts as sized only when both imageWidth and imageHeight are
                    // positive; firstSize records whether the top room is one of them.
                    for(int i=0;i<size;i++){
                        imageWidth = roomList.get(i).get("imageWidth") != null ? (Integer) roomList.get(i).get("imageWidth") : 0;
                        imageHeight = roomList.get(i).get("imageHeight") != null ? (Integer) roomList.get(i).get("imageHeight") : 0;
                        if(imageWidth>0 && imageHeight>0){
                            if(i==0){
                                firstSize = true;
                            }
                            validSize++;
                        }
                    }
                    // Example: with 10 rooms, 3 of them sized, and lastValidSize at -1, 3 <= 5
                    // holds, so the handler reposts and returns. If the next poll still finds 3,
                    // both retry tests fail and the list redraws.
                    if(validSize<=size/2 && validSize!=lastValidSize){
                        lastValidSize = validSize;
                        Message message = new Message();
                        message.what = 1;
                        messageHandler.sendMessageDelayed(message, 3000);
                        return;
                    }else{
                        // Even with more than half the rooms sized, the handler keeps waiting
                        // while the top room lacks a size and the count is still changing.
                        if(!firstSize && validSize!=lastValidSize){
                            //第一行必须有数据
                            lastValidSize = validSize;
                            Message message = new Message();
                            message.what = 1;
                            messageHandler.sendMessageDelayed(message, 3000);
                            return;
                        }
                    }
                }
                // Reset so that the next response starts a fresh wait; a null or empty list
                // reaches this line at once.
                lastValidSize = -1;
                roomAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept when the view is re-created, so the initial load runs once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chatroom_list, container, false);
            initViews();
            refreshLayout.setOnRefreshListener(this);

            if(roomType!=null && roomType.equals("public")){
                refreshLayout.setRefreshing(true);
                // Public rooms load at once with status 0 and requestType 2, so the first page
                // replaces the list.
                loadRoomList(0,2);
            }else if(roomType!=null && roomType.equals("private")){
                refreshLayout.setRefreshing(true);
                // Private rooms load 1500 ms later through the handler, whose pending callbacks
                // onDestroy removes.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRoomList(1,2);
                    }
                },1500);
            }

        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，否则格式崩溃
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Builds and sends one list request. status picks public (0) or private (1) rooms, and
     * requestType tells onSuccess how to merge the result.
     */
    private void loadRoomList(int status,int requestType) {
        // A call within 3000 ms of an unanswered request is dropped without any callback, so a
        // spinner it turned on waits for the earlier response.
        if(System.currentTimeMillis()-lastRequestTime<3000){
            return;
        }
        lastRequestTime = System.currentTimeMillis();

        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String userName = userBean.getUserName();

        RequestManager rm = new RequestManager();
        Map<String,Object> paramMap = new HashMap<String,Object>();
        // The next page comes from the rows held: 40 rooms give 40/20+1 = 3, 25 give 2, and fewer
        // than 20 give 1.
        if(roomList !=null && roomList.size()>=pageSize){
            page = roomList.size()/pageSize+1;
        }else{
            page = 1;
        }
        // requestType 2 is a reload and always asks for page 1; status is sent as a string.
        paramMap.put("currentPage",requestType==2?1:page);
        paramMap.put("rows",pageSize);
        paramMap.put("status",""+status);
        if(userBean.getUserName()!=null && userBean.getUserName().length()>0){
            paramMap.put("userName",userBean.getUserName());
        }
        Call<Map<String,Object>> call = rm.createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).getChatroomList(paramMap);
        // requestType comes back unchanged in onSuccess, onCancel or onError, where it picks the
        // branch.
        rm.enqueue(call, this, requestType);
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.frg_swipeRefreshLayout);
        emptyView = rootView.findViewById(R.id.frg_empty_view);
        recyclerView = rootView.findViewById(R.id.frg_RecyclerView);
        // The adapter receives roomList itself, so in-place edits appear after a notify. This
        // fragment serves as both its follow-click listener and its event listener.
        roomAdapter = new ChatRoomListAdapter(getActivity(), roomList,this,0);
        roomAdapter.setEventListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(roomAdapter);

        // Snaps one room per fling and reports the target room's createDate to dateListener,
        // sending an empty string when the date is absent.
        PagerSnapHelper snapHelper = new PagerSnapHelper(){
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int finalSnapPosition = 0;
                // Any exception is printed. If it comes from the listener call, the already
                // computed position is still returned; if it comes from super, 0 is returned.
                try{
                    finalSnapPosition =  super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                    snapPosition = finalSnapPosition;
                    if(roomList!=null && roomList.size()>0 && finalSnapPosition<roomList.size()){
                        String day = roomList.get(finalSnapPosition).get("createDate") != null ? roomList.get(finalSnapPosition).get("createDate").toString() : "";
                        dateListener.onDateChanged(day);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return finalSnapPosition;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                return super.findSnapView(layoutManager);
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // onScrolled fills this with the last visible item position.
            int firstVisiblePosition;
            // A separate 2000 ms gate for scroll-triggered loads, on top of the 3000 ms throttle
            // in loadRoomList.
            long lastLoadTime = -1;
            int loadIntervalMs = 2000;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(roomList!=null && roomList.size()>0){
                    int listSize = roomList.size();
                    int visiblePosition = firstVisiblePosition;
                    int sizeEdge = 2*pageSize/3;
                }

                // When scrolling stops on the final item, the next page is requested unless that
                // item carries isEnd "1".
                if(newState == RecyclerView.SCROLL_STATE_IDLE){

                    if(firstVisiblePosition +1 == roomAdapter.getItemCount()){
                        //加载更多，当翻到最后一条的时候，加载更多

                        if(roomList!=null && roomList.size()>0
                                && roomList.get(firstVisiblePosition)!=null
                                && roomList.get(firstVisiblePosition).get("isEnd")!=null
                                && roomList.get(firstVisiblePosition).get("isEnd").toString().equals("1")){
                            //已经到最后了,不再加载
                            return;
                        }

                        if(roomType!=null && roomType.equals("public")){
                            if(System.currentTimeMillis()-lastLoadTime>loadIntervalMs){
                                // Type 1 appends a page. The spinner is shown here, and
                                // messageHandler stops it after the response.
                                refreshLayout.setRefreshing(true);
                                loadRoomList(0,1);
                                lastLoadTime = System.currentTimeMillis();
                            }
                        }else if(roomType!=null && roomType.equals("private")){
                            if(System.currentTimeMillis()-lastLoadTime>loadIntervalMs){
                                refreshLayout.setRefreshing(true);
                                loadRoomList(1,1);
                                lastLoadTime = System.currentTimeMillis();
                            }
                        }
                    }
                }

                // Prefetches during a drag once fewer than 13 rooms remain past the last visible
                // one: with 20 rooms and position 8 visible, 12 remain. No spinner is shown for
                // this load.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 当用手拖动滚动时

                    if(roomList!=null && roomList.size()>0 ){
                        if((roomList.size()-firstVisiblePosition)<2*pageSize/3){

                            if(roomType!=null && roomType.equals("public")){
                                if(System.currentTimeMillis()-lastLoadTime>loadIntervalMs){
                                    loadRoomList(0,1);
                                    lastLoadTime = System.currentTimeMillis();
                                }
                            }else if(roomType!=null && roomType.equals("private")){
                                if(System.currentTimeMillis()-lastLoadTime>loadIntervalMs){
                                    loadRoomList(1,1);
                                    lastLoadTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取当前显示的item的位置
                firstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });

        rootView.findViewById(R.id.frg_empty_view).setOnClickListener(this);
    }

    /**
     * Copies a follow change posted on EventBus into each room owned by the followed user, so
     * every item must carry ownerUsername. The list is not redrawn here; onResume notifies the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean event) {
        //完成关注后处理数据同步
        if (event!=null) {
            Log.v("start","--------->>完成关注后处理数据同步 info=" +event.toString());
            List<Map<String ,Object>> list = roomAdapter.getDataList();
            for(int i=0;i<list.size();i++){
                if(list.get(i).get("ownerUsername").equals( event.getFollowed())){
                    list.get(i).put("followHas",event.isFocus());
                     Log.v("end","--------->>完成关注后处理数据同步 info=" +event.toString());
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Redraws the list so that changes made while the fragment was away, such as follow flags
        // set from EventBus, become visible.
        if (roomAdapter!=null) {
            roomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the room dialog. A negative position means roomInfo is used instead of a list row, and
     * the dialog's result returns to onActivityResult with request code 1.
     */
    private void showRoomDetail(int position, Map<String, Object> roomInfo) {
        this.targetPosition = position;
        CameraCreatePrivateRoomDialogFragment dialog = new CameraCreatePrivateRoomDialogFragment();
        Bundle bundle = new Bundle();
        if(position<0){
            bundle = BundleUtils.mapToBundle(roomInfo);
        }else{
            bundle = BundleUtils.mapToBundle(roomList.get(position));
        }
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 1);

        dialog.show(getFragmentManager(), "CameraCreatePrivateRoomDialogFragment");
    }


    private int targetPosition;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frg_empty_view:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration here is paired with the unregister in onDestroy, so events arrive
        // for the fragment's whole life, not only while its view exists.
        enterRoomDao = AppDatabase.getInstance().getEnterRoomHistoryDao();
        EventBus.getDefault().register(this);
    }

    /**
     * Pull-to-refresh reloads page 1 as requestType 2. Both spinner states take the same path, and
     * loadRoomList recomputes page anyway.
     */
    @Override
    public void onRefresh() {
        System.out.println("---------->>onRefresh");
        page += 1;
        refreshing = true;
        if (refreshLayout.isRefreshing()) {
            if (roomType != null && roomType.equals("public")) {
                loadRoomList(0,2);
            } else if (roomType != null && roomType.equals("private")) {
               loadRoomList(1,2);
            }
        } else {
            if(roomType!=null && roomType.equals("public")){
                loadRoomList(0,2);
            } else if (roomType != null && roomType.equals("private")) {
                loadRoomList(1,2);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending redraw polls and the delayed private load before the fragment goes away.
        messageHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An empty token counts as logged out: the list is redrawn and the login screen opens.
     * Otherwise the row is remembered for the type 3 response.
     */
    @Override
    public void onFollowClick(View view, int position) {
        //判断是否有登录
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        if (userBean.getToken().equals("")) {
            roomAdapter.notifyDataSetChanged();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            followPosition = position;
            followUser(position);
        }
    }

    @Override
    public void onItemClick(View view, int position, int targetId) {
        //点房间详情
        //判断是否有登录
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        if (userBean.getToken().equals("")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
           if (roomList!=null && position<roomList.size()) {
                // status "0" enters the room directly, and any other status opens the room dialog.
                // The value must be a String for equals to match.
                if (!roomList.get(position).get("status").equals("0")) {
                    showRoomDetail(position, roomList.get(position));
                }
                //不需要密码就进入房间
                if (roomList.get(position).get("status").equals("0")) {
                    enterRoom(roomList.get(position));
                }
            }
        }
    }

    /**
     * Leaves the room in the chat SDK first, then enters it only if the loading dialog was not
     * cancelled in the meantime.
     */
    private void enterRoom(Map<String, Object> room) {
        // showLoadingDialog also sets enteringRoom to true.
        showLoadingDialog("正在进入聊天室...", true, getActivity());
        Map<String, Object> roomInfoMap = room;
        System.out.println("-------------->>roomInfoMap=" + roomInfoMap.toString());
        final long roomId = Long.parseLong(roomInfoMap.get("roomId").toString());
        ChatRoomManager.leaveChatRoom(roomId, new BasicCallback() {

            @Override
            public void gotResult(int i, String s) {
                Log.v("聊天室","退出房间" +""+i+s);
                dismissLoadingDialog();
                // Code 0 means the leave succeeded, which is reported to the server as inOutSign 2
                // (request type 5).
                if (i == 0) {
                    reportRoomInOut(2, roomId);
                }
                //进入房间事件
                if (enteringRoom) {
                    String roomIdTxt = roomInfoMap.get("roomId").toString();
                    String roomNameTxt = roomInfoMap.get("name") == null ? "" : roomInfoMap.get("name").toString();
                    String userNameTxt = AppUtils.getLoginUser().getUserName();

                    //保存到数据库
                    final EnterRoomHistory enterRoomHistory = new EnterRoomHistory(roomIdTxt, roomNameTxt, userNameTxt);
                    // History is written on an IO thread and a failure is only logged; opening the
                    // room does not wait for the write.
                    io.reactivex.Completable.create(emitter -> {
                        enterRoomDao.insert(enterRoomHistory);
                        emitter.onComplete();
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                            }, throwable -> Log.e("ChatListFragment", "save enter room history failed", throwable));

                    Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                    // The room map itself is sent as a Serializable extra.
                    intent.putExtra("roomInfoMap", (Serializable) roomInfoMap);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Lets callers enter a room from a room map directly. Calls within 1000 ms of the previous
     * handled one are ignored, and a null map returns without updating the timer.
     */
    public synchronized void enterChatRoom(Map<String, Object> roomInfo) {
        if (System.currentTimeMillis() - lastEnterTime < 1000) {
            return;
        }
        if (roomInfo == null) {
            return;
        }
        System.out.println("----------->>ChatRoomEnter = " + roomInfo.toString());
        if (!roomInfo.get("status").equals("0")) {
            System.out.println("----------->>ChatRoomEnter = status!=0");
            // Passing -1 makes showRoomDetail use roomInfo rather than a list row.
            showRoomDetail(-1, roomInfo);
        }
        if (roomInfo.get("status").equals("0")) {
            System.out.println("----------->>ChatRoomEnter = status==0");
            UserBean user = AppUtils.getLoginUser();
            // Here login is judged by a non-empty user name from AppUtils.getLoginUser, not by the
            // token test used in onItemClick.
            if (user != null && user.getUserName() != null && user.getUserName().length() > 0) {
                enterRoom(roomInfo);
            } else {
                System.out.println("----------->>ChatRoomEnter = status==0000000");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        }
        lastEnterTime = System.currentTimeMillis();
    }

    /**
     * Marks an entry as in progress before the dialog shows. Cancelling the dialog clears the
     * flag, so the enterRoom callback skips opening the room.
     */
    @Override
    protected void showLoadingDialog(String title, boolean canCancel, Context context) {
        enteringRoom = true;
        // Built once per show cycle: dismissLoadingDialog sets the field to null, so the next call
        // builds a fresh dialog with the new title.
        if (loadingDialog2 == null) {
            loadingDialog2 = LoadingDialog.create(context);
            loadingDialog2.setOnCancelListener(dialog -> onDialogDismissed(dialog));
            loadingDialog2.setOnCancelListener(dialog -> onDialogCancelled(dialog));
            loadingDialog2.setMessage(title);
            loadingDialog2.setCancelable(canCancel);
        }
        loadingDialog2.show();
    }

    @Override
    protected void dismissLoadingDialog() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        enteringRoom = false;
    }
    private void onDialogCancelled(DialogInterface dialog) {
        enteringRoom = false;
    }

    /**
     * True from showLoadingDialog until the dialog is cancelled.
     */
    private boolean enteringRoom = false;

    @Override
    public void onTitleClick(final View view, final String roomName, final String rule, final String ownName) {
        // Reuses one dialog fragment and shows it only while it holds no dialog, so repeated taps
        // do not stack copies.
        if (titleDialog == null) {
            showRoomTitleDialog(roomName, rule, ownName);
        } else {
            if (titleDialog.getDialog() == null) {
                showRoomTitleDialog(roomName, rule, ownName);
            }
        }
    }

    private void showRoomTitleDialog(String roomName, String rule, String ownName) {
        if (titleDialog == null) {
            titleDialog = new ChatRoomTitleDialogFragment();
        }
        // Puts roomName under "theme", ownName under "name" and rule under "description".
        Bundle bundle = new Bundle();
        bundle.putString("theme", roomName);
        bundle.putString("name", ownName);
        bundle.putString("description", rule);
        titleDialog.setArguments(bundle);
        titleDialog.show(getFragmentManager(),"ChatRoomTitleDialogFragment");
    }

    public void setDateListener(DateChangeListener listener){
        this.dateListener = listener;
    }

    /**
     * Receives the createDate text of the room at the top of the pager, or an empty string.
     */
    public interface DateChangeListener{
        public void onDateChanged(String day);
    }

    /**
     * Dispatches on requestType, with code "00000" marking success. In every case a what==1
     * message is posted at the end, which starts the cover-size wait and stops the spinner.
     */
    @Override
    public void onSuccess(Object obj, int requestType) {
        lastRequestTime = -1;
        try {
            Map m = (Map) obj;
            String code = m.get("code") == null ? "" : m.get("code").toString();
            String codeMsg = m.get("codeMsg") == null ? "" : m.get("codeMsg").toString();
            View imageView;
            if (requestType == 1) {
                if (code.equals("00000")) {
                    // Appending only applies when rooms are already held; otherwise the returned
                    // page becomes the list.
                    if(roomList!=null && roomList.size()>=1){

                        List<Map<String,Object>> dt = ((List<Map<String,Object>>)( m.get("data")==null ? new ArrayList() : m.get("data") ));
                        if(dt!=null && dt.size()>0){
                            if(roomList!=null && roomList.size()>=1){
                                // A page whose size equals the remainder of a partial list is
                                // taken as a repeat. With 25 held and 5 returned, 25%20 = 5, so
                                // nothing is added and the last room is flagged isEnd. With 20
                                // held and 20 returned, 0 != 20, so the rows are appended.
                                if( roomList.size()%pageSize != dt.size() ){
                                    for(Map<String,Object> d : dt){
                                        roomList.add(d);
                                    }
                                    // After appending, a list still shorter than one page also
                                    // gets its last room flagged as the end.
                                    if(roomList.size()<pageSize){
                                        Map<String,Object> mm = roomList.get(roomList.size()-1);
                                        mm.put("isEnd","1");
                                    }
                                }else{
                                    Map<String,Object> mm = roomList.get(roomList.size()-1);
                                    mm.put("isEnd","1");
                                }
                            }else{
                                roomList = dt;
                            }
                        }
                    }else{
                        roomList = m.get("data")==null ? new ArrayList() : (List<Map<String,Object>>) m.get("data");
                        // The date is reported only while the pager sits at the top.
                        if(snapPosition==0 && roomList!=null && roomList.size()>0){
                            dateListener.onDateChanged(roomList.get(0).get("createDate") != null ? roomList.get(0).get("createDate").toString() : "");
                        }
                    }

                    //逐个加载封面尺寸
                    if (roomList != null) {
                        // Emits each room on the main thread so its cover size is requested, then
                        // hands the list to the adapter on completion. Every room must carry a
                        // cover value.
                        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                            @Override
                            public void subscribe(ObservableEmitter<Map<String, Object>> subscriber) throws Exception {
                                for (int i = 0; i < roomList.size(); i++) {
                                    subscriber.onNext( roomList.get(i) );
                                }
                                subscriber.onComplete();
                            }
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, Object>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.e("", "onSubscribe");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("", "onError=" + e.getMessage());
                            }

                            @Override
                            public void onNext(Map<String, Object> roomInfo) {
                                System.out.println("------>>onNext:" + roomInfo);
                                String originUrl = roomInfo.get("cover").toString();
                                loadCover(originUrl, 0);
                            }

                            @Override
                            public void onComplete() {
                                System.out.println("------>>onComplete()");
                                roomAdapter.setDataList(roomList);
                            }
                        });
                    }
                    // Shows the rows at once; loadCover fills in the sizes later.
                    roomAdapter.setDataList(roomList);

                    imageView = rootView.findViewById(R.id.frg_empty_view);
                    imageView.setVisibility(View.GONE);
                } else {
                    // On a page load, a non-success code shows the empty view.
                    imageView = rootView.findViewById(R.id.frg_empty_view);
                    imageView.setVisibility(View.VISIBLE);
                }
            }else if(requestType==3){
                //关注用户请求
                if (code.equals("00000")) {
                    // The follow is confirmed: the remembered row is marked and followPosition is
                    // cleared.
                    if(roomList!=null && followPosition>-1 && followPosition<roomList.size() ){
                        roomList.get(followPosition).put("followHas",true);
                        roomAdapter.setDataList(roomList);
                        followPosition = -1;
                    }
                } else {
                    // A failure whose message starts with the txt_remind_focus_double resource
                    // text is also treated as followed.
                    if(codeMsg.startsWith(getResources().getString(R.string.txt_remind_focus_double))){

                        if(roomList!=null && followPosition>-1 && followPosition<roomList.size() ){
                            roomList.get(followPosition).put("followHas",true);
                            roomAdapter.setDataList(roomList);
                            followPosition = -1;
                        }
                    }
                }
            }else if(requestType==2){
                if (code.equals("00000")) {
                    if(roomList!=null){
                        // Empties the old list, which the adapter may still hold, before replacing
                        // it with the response data.
                        roomList.clear();
                    }

                    roomList = m.get("data")==null ? new ArrayList() : (List<Map<String,Object>>) m.get("data");
                    // Same top-of-pager date report as the append path, here with a null check on
                    // dateListener.
                    if(snapPosition==0 && dateListener!=null && roomList!=null && roomList.size()>0 ){
                        dateListener.onDateChanged(roomList.get(0).get("createDate") != null ? roomList.get(0).get("createDate").toString() : "");
                    }
                    //逐个加载封面尺寸
                    if (roomList != null) {
                        // Same cover-size pass as for page loads.
                        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
                            @Override
                            public void subscribe(ObservableEmitter<Map<String, Object>> subscriber) throws Exception {
                                for (int i = 0; i < roomList.size(); i++) {
                                    subscriber.onNext( roomList.get(i) );
                                }
                                subscriber.onComplete();
                            }
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, Object>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.e("", "onSubscribe");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("", "onError=" + e.getMessage());
                            }

                            @Override
                            public void onNext(Map<String, Object> roomInfo) {
                                System.out.println("------>>onNext:" + roomInfo);
                                String originUrl = roomInfo.get("cover").toString();
                                loadCover(originUrl, 0);
                            }

                            @Override
                            public void onComplete() {
                                System.out.println("------>>onComplete()");
                                roomAdapter.setDataList(roomList);
                            }
                        });
                    }
                    roomAdapter.setDataList(roomList);

                    imageView = rootView.findViewById(R.id.frg_empty_view);
                    imageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
        }

        // Posting at once starts the messageHandler poll; this also happens for type 3 and type 5
        // responses.
        Message message = messageHandler.obtainMessage();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    //加载封面
    public void loadCover(final String cover,int index) {
        // Fills in imageWidth and imageHeight for rooms using this cover URL. It uses coverCache
        // when applyCachedCover succeeds and otherwise decodes the image with Glide.
        if (this.applyCachedCover(cover)) {
            //从缓存中应用
            return;
        }

        // Glide is bound to the host activity. The callback runs on the main thread and writes
        // into roomList directly.
        Glide.with(getActivity())
                .asBitmap().load(cover)
                .into(new SimpleTarget<Bitmap>(){

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();

                        // Only URLs longer than one character that are not yet cached are stored,
                        // so the cache holds at most one entry per URL.
                        if (cover != null && cover.length() > 1 && !isCoverCached(cover)) {
                            /**
                             * 有效的数据才缓存
                             */
                            //超过上限了就不再增加
                            if (coverCache.size() <= 300) {
                                Map<String, Object> coverMap = new HashMap<>();
                                coverMap.put("cover", cover);
                                coverMap.put("imageWidth", imageWidth);
                                coverMap.put("imageHeight", imageHeight);
                                coverCache.add(coverMap);
                            }
                        }
                        System.out.println("-------------->>tmpList imageWidth=" + imageWidth + ",imageHeight=" + imageHeight);
                        if (roomList != null) {
                            // Every room sharing this cover gets the size, and the adapter
                            // receives the list again after each match.
                            for (int j = 0; j < roomList.size(); j++) {
                                if (roomList.get(j).get("cover") != null && roomList.get(j).get("cover").equals(cover)) {
                                    roomList.get(j).put("imageWidth", imageWidth);
                                    roomList.get(j).put("imageHeight", imageHeight);
                                    roomAdapter.setDataList(roomList);
                                }
                            }
                        }
                    }


                });
    }

    /**
     * Static, so cover sizes are shared by every instance of this fragment and kept for the life
     * of the process. Each entry holds cover, imageWidth and imageHeight.
     */
    private static List<Map<String,Object>> coverCache = new ArrayList<>();

    /**
     * A linear scan by URL; a null or empty URL and an empty cache both give false.
     */
    public boolean isCoverCached(String cover){
        boolean cached = false;
        if(cover==null || cover.length()<1){return cached;}
        if(coverCache==null || coverCache.size()<=0){return cached;}

        for(int i=0;i<coverCache.size();i++){
            String cTmp = coverCache.get(i).get("cover")!=null ? coverCache.get(i).get("cover").toString() : "";
            if(cover.equals(cTmp)){
                return true;
            }
        }

        return cached;
    }

    /**
     * Returns true only when a cached size was written into a room; false sends loadCover on to a
     * network load.
     */
    public boolean applyCachedCover(String cover){
        boolean applied = false;
        // A one-character URL is rejected here, which matches the length test loadCover applies
        // before caching.
        if(cover==null || cover.length()<=1){return applied;}
        if(!isCoverCached(cover)){return applied;}

        /**
         * 取出缓存数据并应用到数据集合中
         */
        int imageWidth=-1;
        int imageHeight = -1;
        // There is no break, so the last matching entry wins; loadCover stores one entry per URL.
        for(Map<String,Object> mm : coverCache){
            String cTmp = mm.get("cover")!=null ? mm.get("cover").toString() : "";
            if(cover.equals(cTmp)){
                imageWidth = Integer.parseInt(mm.get("imageWidth").toString());
                imageHeight = Integer.parseInt(mm.get("imageHeight").toString());
            }
        }

        // Stops at the first room with this cover and returns true. If no room uses the cover,
        // false is returned even though its size is cached.
        if(roomList!=null && imageWidth>0 && imageHeight>0){
            for (int j = 0; j < roomList.size(); j++) {
                if (roomList.get(j).get("cover") != null && roomList.get(j).get("cover").equals(cover)) {
                    roomList.get(j).put("imageWidth", imageWidth);
                    roomList.get(j).put("imageHeight", imageHeight);
                    roomAdapter.setDataList(roomList);
                    return true;
                }
            }
        }

        return applied;
    }


    /**
     * Tells the server that a user entered or left a room; enterRoom sends 2 after leaving. It
     * goes out as request type 5, which onSuccess handles only by posting the redraw message.
     */
    private void reportRoomInOut(final int inOutSign,long roomId){
        UserBean user = AppUtils.getLoginUser();
        String userName = user.getUserName();

        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("inOutSign",inOutSign);
        paramMap.put("roomId",roomId);
        paramMap.put("userName",userName);
        Call<Map<String,Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(),user.getAbsTk()).create(ApiService.class).pushChatroomInOutMessage(paramMap);
        new RequestManager().enqueue(call, this, 5);
    }


    /**
     * Reloads page 1 with the status the event carries. Within 3000 ms of another request the load
     * is dropped, and the spinner waits for that request's response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomListEvent(ChatRoomListEvent event) {
        int roomStatus = event.getRoomStatus();
        refreshLayout.setRefreshing(true);
        loadRoomList(roomStatus,2);
    }

    /**
     * Resets the throttle and posts the redraw message after 2000 ms, which stops the spinner;
     * onError does the same.
     */
    @Override
    public void onCancel(final int requestType) {
        lastRequestTime = -1;
        System.out.println("--------->>chatroomlist Cancel type="+requestType);

        Message message = messageHandler.obtainMessage();
        message.what = 1;
        messageHandler.sendMessageDelayed(message,2000);
    }

    @Override
    public void onError(final int requestType) {
        lastRequestTime = -1;
        System.out.println("--------->>chatroomlist fail type="+requestType);

        // Only type 10 shows the empty view here.
        if(requestType==10){
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
        }

        Message message = messageHandler.obtainMessage();
        message.what = 1;
        messageHandler.sendMessageDelayed(message,2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from the room dialog set as target in showRoomDetail; its extras, turned
        // into a map, describe the room to enter.
        if (requestCode == 1) {
            //进行中的房间进入
            Bundle b = null;
            Map<String,Object> roomInfo = null;
            if(data!=null){
                b = data.getExtras();
                roomInfo = BundleUtils.toMap(b);
            }
            UserBean user = AppUtils.getLoginUser();
            if (user == null || user.getUserName() == null || user.getUserName().length() == 0) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }else{
                if(roomInfo!=null){
                    enterRoom(roomInfo);
                }
            }
        }else if(requestCode==2109 ){
            if(data==null){return;}
            int tmpPosition = data.getIntExtra("position",-1);
            List<Map<String, Object>> list =roomAdapter.getDataList();
            if(roomAdapter!=null && list!=null && list.size()>0){
                list.get(tmpPosition).put("followHas",true);
                roomAdapter.setDataList(list);
                roomAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Sends a follow request in which follow is the current user and followed is the owner of the
     * row at position; the response arrives as type 3.
     */
    private void followUser(final int position) {
        UserBean user = AppUtils.loadLoginUser(BxApplication.getInstance());

        // An empty user name stops here with a toast.
        if(user.getUserName().equals("")){
            ToastUtils.showToast(BxApplication.getInstance(),"您还未登录~");
        }else{
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("follow",user.getUserName());
            map.put("followed",roomList.get(position).get("ownerUsername"));
            map.put("userName",user.getUserName());
            Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(),user.getAbsTk()).create(ApiService.class).followVideo(map);
            RequestManager requestManager = new RequestManager();
            requestManager.enqueue(call,this,3);
        }
    }

    /**
     * Opens the owner's profile for result 2109. It passes the follow flag as both isLike and
     * hasFollow, plus the position that onActivityResult uses to update the row.
     */
    @Override
    public void onAvatarClick(Map<String,Object> roomInfo,int position) {
        Intent intent = new Intent(getActivity(),UserPagerActivity.class);
        String userName = roomInfo.get("ownerUsername")!=null ? roomInfo.get("ownerUsername").toString() : "";
        boolean hasFollow = false;
        if(roomInfo.get("followHas")!=null){
            hasFollow = (Boolean) roomInfo.get("followHas");
        }

        if(userName!=null && userName.length()>0){
            intent.putExtra("userName",userName);
        }
        intent.putExtra("isLike",hasFollow);
        intent.putExtra("position",position);
        intent.putExtra("hasFollow",hasFollow);
        startActivityForResult(intent,2109);
    }
}
