/*
 * Runs one chat room screen that combines live group chat, a shared video playlist with an in-page
 * player, and room management for the room owner. onCreate registers for bus events and a
 * broadcast, builds the views, reads the room map from the launching intent, joins the room, and
 * fires the member and video requests. Every server reply comes back through onSuccess, which
 * tells replies apart by the integer passed to enqueue: 2 members, 3 videos, 4 video deletion, 5
 * join/leave report, 6 room deletion. Incoming chat messages arrive as bus events and are appended
 * to the chat adapter, while sent text and emoticon images are added locally right after sending.
 * One player instance serves the playlist, the pause button, the lifecycle callbacks and the
 * player events, and onDestroy leaves the room and reports the exit.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.RoomInfo;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.ChatRoomEvent;
import com.jalsatro.bxtrip.bean.event.ChatRoomListEvent;
import com.jalsatro.bxtrip.chat.adapter.ChatRoomAdapter;
import com.jalsatro.bxtrip.chat.base.BaseChatActivity;
import com.jalsatro.bxtrip.chat.bean.EmojiBean;
import com.jalsatro.bxtrip.chat.listener.EmoticonsListener;
import com.jalsatro.bxtrip.chat.utils.ActivityUtils;
import com.jalsatro.bxtrip.chat.utils.ChatInputUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.chat.utils.keyboard.ChatroomEmoticonsKeyBoard;
import com.jalsatro.bxtrip.chat.view.SimpleAppsGridView;
import com.jalsatro.bxtrip.chat.widget.FuncLayout;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The activity is its own click listener, network result listener, function panel listener and
 * player listener, so the callbacks below all share the fields declared here rather than separate
 * objects.
 */
public class ChatRoomActivity extends BaseChatActivity implements View.OnClickListener, ResultListener, FuncLayout.FuncLayoutListener, ITXVodPlayListener {
    private static final String TAG = "聊天室";
    /**
     * Built at field initialization with a weak reference to this activity, so it exists before
     * onCreate runs.
     */
    private final ChatRoomHandler handler = new ChatRoomHandler(this);

    private RelativeLayout chatRoomView;
    private TextView titleView;
    private RecyclerView membersView;
    private RecyclerView videoListView;
    private TextView messageRemindView;
    private ListView chatListView;
    TXCloudVideoView cloudVideoView;
    /**
     * initPlayer stores the instance it creates here and initViews assigns the same return value
     * to vodPlayer, so after initViews both fields refer to one player.
     */
    TXVodPlayer player;
    private ImageView playControlView;
    private LinearLayout playControllerLayout;
    private LinearLayout deleteRoomLayout;
    private IWXAPI wxApi;
    /**
     * Stays 0 until initRoomInfo parses it from the intent, so any request built before that point
     * would send room 0.
     */
    private long roomId;
    private String roomName;
    private String ownerUsername;
    private String ownerNickName;
    /**
     * Set by onEvent after a video is added and not cleared here; once it is true, each later
     * video refresh that finds an existing adapter scrolls the playlist to its last row.
     */
    private boolean videoAdded = false;
    private boolean videoListOpened = false;
    /**
     * Stays -1 until initRoomInfo reads the status from the intent; it is sent back in the
     * ChatRoomListEvent posted after the room is deleted.
     */
    private int roomStatus = -1;
    private ChatRoomReceiver chatRoomReceiver;
    private String roomDescription;

    private UserInfo myUserInfo;
    private Conversation chatRoomConversation;
    private String conversationTitle;
    private String targetAppKey;
    private String targetId;
    private ChatroomEmoticonsKeyBoard emoticonsKeyBoard;
    private Map<String, Object> roomInfoMap;
    private ChatRoomAdapter chatAdapter;
    private Dialog videoListDialog;
    /**
     * Stays null until the first successful video reply; showVideoList uses that null check to
     * decide whether the adapter can be attached yet.
     */
    private List<Map<String, Object>> videoList;
    private ChatRoomVideoAdapter videoAdapter;
    private Activity activity;
    private VideoSelectDialogFragment addVideoDialog;
    private TXVodPlayer vodPlayer;
    /**
     * Holds the row chosen for deletion while the request is in flight; the type 4 reply reads it
     * back, so a second deletion started before the first reply overwrites it.
     */
    private int selectedVideoIndex;

    /**
     * The order matters: initViews must run before initRoomInfo, which writes into the title, the
     * keyboard's edit box, the chat list and the delete button, and initRoomInfo must run before
     * loadMembers and loadVideos, which put roomId into their requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_chatroom);
        wxApi = ((BxApplication)getApplication()).getWxApi();
        EventBus.getDefault().register(this);
        chatRoomReceiver = new ChatRoomReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver reacts only to this custom action; the text it shows comes from the
        // "chatroom" extra read in ChatRoomReceiver.
        filter.addAction("com.jalsatro.chatroom");
        registerReceiver(chatRoomReceiver,filter);
        initViews();
        initRoomInfo();
        loadMembers();
        loadVideos();
    }
    /**
     * Close button handler for the playlist dialog, which exists only after showVideoList has
     * built it.
     */
    private void dismissVideoList(View view){
        videoListDialog.dismiss();
    }
    /**
     * A new fragment is made on each tap and given the room id as an argument; its success comes
     * back as a ChatRoomEvent, and onEvent closes it.
     */
    private void showAddVideoDialog(View view){
        addVideoDialog = new VideoSelectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("roomId",roomId);
        addVideoDialog.setArguments(bundle);
        addVideoDialog.show(getSupportFragmentManager(), "SeclectDialogFragment");
    }
    /**
     * Long-press handler for playlist rows; the dialog's delete action forwards the row position
     * straight to deleteVideo with no further confirmation.
     */
    private void showVideoItemMenu(View view,final int position){
        BlackUserDialog blackUserDialog = new BlackUserDialog(this);
        blackUserDialog.setDeleteClickListener(v->{onDeleteClick(position,v);});
        blackUserDialog.show();
    }
    private void onDeleteClick(int position,View view){
        deleteVideo(position);
    }
    /**
     * Only ACTION_DOWN collapses the input panel, and returning false leaves the touch to the list
     * so scrolling and item clicks keep working.
     */
    private boolean onChatListTouch(View v,MotionEvent event){

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            emoticonsKeyBoard.reset();
        }
        return false;
    }
    private  void onChatListItemClick(AdapterView parent,View view,int position,long id){
        emoticonsKeyBoard.reset();
    }
    /**
     * The playlist is reloaded on every open, but the bottom dialog is built only on the first
     * call and reused after that.
     */
    private void showVideoList(){
        videoListOpened =true;
        loadVideos();
        if (videoListDialog == null){
            videoListDialog = new Dialog(this,R.style.VideoBottomDialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_chatroom_video_list,null);
            videoListDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            // Integer math applied after the multiply, e.g. a 2340 px tall screen gives 2340 * 4 /
            // 5 = 1872 px.
            layoutParams.height = getResources().getDisplayMetrics().heightPixels *4/5;
            contentView.setLayoutParams(layoutParams);
            ImageView closeView = contentView.findViewById(R.id.iv_close_dialog);
            videoListView = contentView.findViewById(R.id.rl_chatroom_video_list);
            TextView addVideoBtn = contentView.findViewById(R.id.tv_add_video);
            final Group addVideoGroup = contentView.findViewById(R.id.group_add_video);
            // Only the room owner sees the add-video controls: the logged-in user name is compared
            // with the owner name taken from the intent.
            addVideoGroup.setVisibility(ownerUsername.equals(AppUtils.getLoginUser().getUserName())?View.VISIBLE:View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            videoListView.setLayoutManager(layoutManager);
            // If no video reply has arrived yet, videoAdapter is still null and nothing is
            // attached here; the type 3 branch of onSuccess attaches the adapter once
            // videoListView has been found.
            if (videoList != null){
                videoAdapter.setOnItemLongClickListener((v,pos)->{showVideoItemMenu(v,pos);});
                videoListView.setAdapter(videoAdapter);

            }
            closeView.setOnClickListener(v->{dismissVideoList((View) v);});
            addVideoBtn.setOnClickListener(v->{showAddVideoDialog((View) v);});
            videoListDialog.getWindow().setGravity(Gravity.BOTTOM);//设置window位置
            videoListDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//设置动画效果
        }
        videoListDialog.show();
    }
    /**
     * Asks for the first page of 20 videos for this room; the reply is handled as type 3 in
     * onSuccess.
     */
    private void loadVideos(){
        UserBean user = AppUtils.loadLoginUser(this);
        String username = user.getUserName();
        Map<String,Object> param = new HashMap<>();
        param.put("currentPage",1);
        param.put("roomId",roomId);
        param.put("rows",20);
        param.put("userName",username);
        Call<Map<String,Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",user.getToken(),user.getAbsTk()).create(ApiService.class).getChatRoomVideos(param);
        new RequestManager().enqueue(call,this,3);
    }
    /**
     * Same paging as the video request; the type 2 reply replaces the members list adapter each
     * time it arrives.
     */
    private void loadMembers(){
        UserBean user = AppUtils.loadLoginUser(this);
        String username = user.getUserName();
        Map<String,Object> param = new HashMap<>();
        param.put("currentPage",1);
        param.put("roomId",roomId);
        param.put("rows",20);
        param.put("userName",username);
        Call<Map<String,Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",user.getToken(),user.getAbsTk()).create(ApiService.class).getChatRoomMembers(param);
        new RequestManager().enqueue(call,this,2);
    }
    /**
     * The position indexes the adapter's current list and is stored before the async call so the
     * type 4 reply knows which row to drop; a missing videoId is sent as an empty string.
     */
    private void deleteVideo(int position){
        selectedVideoIndex = position;
        UserBean user = AppUtils.loadLoginUser(this);
        String username = user.getUserName();
        Map<String,Object> video = videoAdapter.getVideos().get(position);
        String videoId = video.get("videoId") == null?"":video.get("videoId").toString();
        Map<String,Object> param = new HashMap<>();
        param.put("roomId",roomId);
        param.put("userName",username);
        param.put("videoId",videoId);
        Call<Map<String,Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",user.getToken(),user.getAbsTk()).create(ApiService.class).deleteChatRoomVideo(param);
        new RequestManager().enqueue(call,this,4);
    }
    /**
     * Reached only from the confirmation dialog in onClick; the reply is handled as type 6, which
     * closes the screen.
     */
    private void deleteRoom(){
        UserBean user = AppUtils.loadLoginUser(this);
        String username = user.getUserName();
        Map<String,Object> param = new HashMap<>();
        param.put("roomId",roomId);
        param.put("userName",username);
        Call<Map<String,Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",user.getToken(),user.getAbsTk()).create(ApiService.class).deleteChatRoom(param);
        new RequestManager().enqueue(call,this,6);
    }
    /**
     * Called with 1 after entering the room and 2 after leaving it; the reply uses type 5, which
     * onSuccess does not match, so its content has no effect.
     */
    private void reportInOut(int inout){
        UserBean user = AppUtils.loadLoginUser(this);
        String username = user.getUserName();
        Map<String,Object> param = new HashMap<>();
        param.put("inOutSign",inout);
        param.put("roomId",roomId);
        param.put("userName",username);
        Call<Map<String,Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",user.getToken(),user.getAbsTk()).create(ApiService.class).chatRoomInOut(param);
        new RequestManager().enqueue(call,this,5);
    }
    /**
     * Preconditions: the intent must carry a serializable "roomInfoMap" whose roomId and status
     * values parse as long and int. A missing key throws NullPointerException and a non-numeric
     * value throws NumberFormatException, both before the room is joined; the other keys default
     * to an empty string.
     */
    private void initRoomInfo(){
        roomInfoMap = (Map<String, Object>) getIntent().getSerializableExtra("roomInfoMap");
        roomId = Long.parseLong(roomInfoMap.get("roomId").toString());
        roomName = roomInfoMap.get("name") == null?"":roomInfoMap.get("name").toString();
        ownerUsername = roomInfoMap.get("ownerUsername") == null?"":roomInfoMap.get("ownerUsername").toString();
        roomStatus = Integer.parseInt(roomInfoMap.get("status").toString());
        ownerNickName =roomInfoMap.get("nickName") == null?"":roomInfoMap.get("nickName").toString();
        roomDescription =roomInfoMap.get("description") == null?"":roomInfoMap.get("description").toString();
        titleView.setText(roomName);
        // Joining is asynchronous, and the entry is reported to the server only when the result
        // code is 0, so a failed join is not reported.
        ChatRoomManager.enterChatRoom(roomId, new RequestCallback<Conversation>() {
            @Override
            public void gotResult(int i, String s, Conversation conversation) {
                if (i == 0) {
                    reportInOut(1);
                }
            }
        });

        ChatInputUtils.initEmoticonsEditText(emoticonsKeyBoard.getEtChat());
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        targetAppKey = intent.getStringExtra("targetAppKey");
        conversationTitle = intent.getStringExtra("conv_title");
        myUserInfo = JMessageClient.getMyInfo();
        // The stored conversation for the room is reused when the SDK has one, otherwise a new one
        // is created, so the chat adapter is given a conversation for this roomId.
        chatRoomConversation =  JMessageClient.getChatRoomConversation(roomId);
        if (chatRoomConversation == null)
            chatRoomConversation = Conversation.createChatRoomConversation(roomId);
        chatAdapter = new ChatRoomAdapter(activity,chatRoomConversation);
        chatListView.setAdapter(chatAdapter);
        // Same owner test as in showVideoList; INVISIBLE keeps the button's space in the layout,
        // unlike GONE.
        if (AppUtils.getLoginUser().getUserName().equals(ownerUsername)){
            deleteRoomLayout.setVisibility(View.VISIBLE);
        }else{
            deleteRoomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the fixed views and routes the back, share, video list, play controller and delete
     * room taps to onClick; the members list scrolls horizontally. The player is set up last
     * because initPlayer attaches it to cloudVideoView, which must already be found.
     */
    private void initViews(){
        View statusBarView = findViewById(R.id.frg_status_bar);
        AppUtils.fitStatusBarView(this,statusBarView);
        titleView = findViewById(R.id.tv_chatroom_title);
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.iv_share_room).setOnClickListener(this);
        findViewById(R.id.ll_video_list).setOnClickListener(this);
        chatRoomView = findViewById(R.id.chatroom_view);
        messageRemindView = findViewById(R.id.tv_message_remind);
        membersView = findViewById(R.id.rl_room_members);
        cloudVideoView = findViewById(R.id.player_cloud_view);
        playControllerLayout = findViewById(R.id.ll_play_controller);
        deleteRoomLayout = findViewById(R.id.ll_del_room);
        playControlView = findViewById(R.id.iv_play_controller);
        playControllerLayout.setOnClickListener(this);
        deleteRoomLayout.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersView.setLayoutManager(layoutManager);

        initKeyboard();
        initChatList();
        vodPlayer = initPlayer(cloudVideoView);
    }
    /**
     * Sets up the emoticon pages driven by emoticonsListener, registers this activity for panel
     * pop and close, adds an apps grid as an extra panel, and wires the send button.
     */
    private void initKeyboard(){
        emoticonsKeyBoard = findViewById(R.id.ek_bar);
        emoticonsKeyBoard.initKeyboardViews();
        emoticonsKeyBoard.setAdapter(ChatInputUtils.createEmoticonsAdapter(this, emoticonsListener));
        emoticonsKeyBoard.addOnFuncKeyBoardListener(this);
        SimpleAppsGridView mAppsView = new SimpleAppsGridView(this);
        emoticonsKeyBoard.addFuncView(mAppsView);
        // When the edit box changes size, for example by growing to another line, the chat list is
        // scrolled again so the last message stays in view.
        emoticonsKeyBoard.getEtChat().setOnSizeChangedListener((w,h,ow,oh)->{onEditSizeChanged(w,h,ow,oh);});
        emoticonsKeyBoard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //消息类型。这里是文本消息，所以 new TextContent。
                String msgStr = emoticonsKeyBoard.getEtChat().getText().toString();
                // Only an exactly empty string is skipped; text made of spaces is still sent.
                if (msgStr.equals("")){
                    return;
                }
                TextContent content = new TextContent(msgStr);
                if (chatRoomConversation == null){
                    return;
                }
                Message message = chatRoomConversation.createSendMessage(content);
                //调用 sendMessage，开始发送。
                JMessageClient.sendMessage(message);
                // The message is cleared from the box and appended to the list straight after
                // sendMessage without waiting for a send result, so it appears at once.
                emoticonsKeyBoard.getEtChat().setText("");
                chatAdapter.addMsgToList(message);
                emoticonsKeyBoard.reset();
                scrollChatToBottom();
            }
        });
    }
    private void onEditSizeChanged(int w,int h,int ow,int oh){
        scrollChatToBottom();
    }
    /**
     * Only SCROLL_STATE_TOUCH_SCROLL collapses the input panel; fling and idle states are ignored.
     */
    private void initChatList(){
        chatListView = findViewById(R.id.lv_chat);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        emoticonsKeyBoard.reset();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        chatListView.setOnTouchListener((v,event)->{return onChatListTouch(v,event);});
        chatListView.setOnItemClickListener((parent,view,position,id)->{onChatListItemClick(parent,view,position,id);});
    }
    /**
     * requestLayout followed by post makes the selection run on a later main-thread pass, after
     * the list has laid out with its new item count.
     */
    private void scrollChatToBottom(){
        chatListView.requestLayout();
        chatListView.post(new Runnable() {
                @Override
                public void run() {
                    scrollListToBottom(chatListView);
                }
        });
    }
    /**
     * Selects the last index, count - 1; for example 12 messages give selection 11, and an empty
     * adapter gives -1.
     */
    private static void scrollListToBottom(ListView listView) {
        listView.setSelection(listView.getAdapter().getCount() - 1);
    }

    private void sendImageMessage(String url) {
        String target = url.substring(7);
        ImageContent.createImageContentAsync(new File(target), new ImageContent.CreateImageContentCallback() {
            @Override
            public void gotResult(int status, String desc, ImageContent imageContent) {
                if (status == 0) {
                    imageContent.setStringExtra("jiguang","xiong");
                    Message message = chatRoomConversation.createSendMessage(imageContent);
                    JMessageClient.sendMessage(message);
                    chatAdapter.addMsgToList(message);
                    scrollChatToBottom();
                } else {
                    ToastUtils.showToast(BxApplication.getInstance(),desc);
                }
            }
        });

    }
    /**
     * Both panel callbacks are registered in initKeyboard but do nothing here.
     */
    @Override
    public void onFuncPop(int keyboardHeight) {

    }

    @Override
    public void onFuncClose() {

    }


    /**
     * Builds the player once and keeps it in player; later calls return that same instance
     * whatever view is passed. This activity becomes its listener, so events reach onPlayEvent.
     * The cache keeps at most 5 files with the "bx" extension under a "cache" folder in the
     * external cache directory, and auto-play makes startPlay begin playback without a separate
     * call.
     */
    public TXVodPlayer initPlayer(TXCloudVideoView view) {
        if (player == null){
            player = new TXVodPlayer(activity);
            player.setVodListener(this);
            TXVodPlayConfig mPlayConfig = new TXVodPlayConfig();
            //设置缓存文件夹
            mPlayConfig.setCacheFolderPath(activity.getExternalCacheDir().getPath()+"/cache");
            //设置缓存文件扩展名
            mPlayConfig.setCacheMp4ExtName("bx");
            //设置最大缓存文件数量
            mPlayConfig.setMaxCacheItems(5);
            player.setConfig(mPlayConfig);
            player.setAutoPlay(true);
            player.setRenderRotation(0);
            player.setRenderMode(0);
            player.setPlayerView(view);
        }
        return player;
    }

    /**
     * Used for incoming chat messages; the posted scroll runs after the current main-thread work,
     * which includes appending the new messages.
     */
    public void scrollToBottom(final ListView listView) {
        listView.clearFocus();
        listView.post(()->{scrollListToBottom(listView);});
    }

    /**
     * Inner class so it can reach messageRemindView; registered in onCreate and unregistered in
     * onDestroy. A missing "chatroom" extra leaves the view visible with empty text.
     */
    public class ChatRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            messageRemindView.setVisibility(View.VISIBLE);
            String s = intent.getStringExtra("chatroom");
            android.util.Log.v("JPushReceiver","接收"+s);
            messageRemindView.setText(s);
        }
    }

    /**
     * type is the number given to enqueue, and only code "00000" is acted on; any other code, type
     * 1 and type 5 end with no effect. Any exception, such as a failed cast or a bad index, is
     * caught and logged together with the type.
     */
    @Override
    public void onSuccess(Object data,int type) {
        try {
            Map<String,Object> result = (Map<String, Object>) data;
            String code = result.get("code") == null ?"":result.get("code").toString();
            if (type == 1){
                if (code.equals("00000")){

                }
            }else if (type == 2){
                if (code.equals("00000")){
                    // A missing data field becomes an empty list, so the members view is cleared
                    // instead of failing.
                    List<Map<String,Object>> bodyList = result.get("data") == null?new ArrayList<Map<String,Object>>():(List<Map<String, Object>>) result.get("data");
                    membersView.setAdapter(new ChatRoomMembersAdapter(this,bodyList));
                }
            }else if (type == 3){
                if (code.equals("00000")){
                    // The first success creates the adapter, attaches it if the dialog's list
                    // exists, and for a non-empty list starts the first video and shows the pause
                    // icon. Later successes replace the adapter's data and, once videoAdded is
                    // set, scroll to the last row so the new video is visible.
                    videoList = result.get("data") == null?new ArrayList<Map<String,Object>>():(List<Map<String, Object>>) result.get("data");
                    if (videoAdapter != null){
                        videoAdapter.setVideos(videoList);
                        videoAdapter.notifyDataSetChanged();
                    }
                    if (videoAdapter == null){
                        videoAdapter = new ChatRoomVideoAdapter(this,videoList,ownerUsername);
                        if (videoListView != null){
                            videoAdapter.setOnItemLongClickListener((v,pos)->{showVideoItemMenu(v,pos);});
                            videoListView.setAdapter(videoAdapter);
                        }
                        if (!videoList.isEmpty()){
                            Map<String , Object> video = videoList.get(0);
                            String url = video.get("url") == null?"":video.get("url").toString();
                            vodPlayer.startPlay(url);

                            playControllerLayout.setVisibility(View.VISIBLE);
                            playControlView.setImageResource(R.drawable.icon_nav_pause);
                        }
                    }else if (videoAdded){
                        videoListView.scrollToPosition(videoAdapter.getItemCount()-1);
                    }
                }
            }else if (type == 4){
                // Example with [A, B, C] playing index 2: deleting 0 removes A and moves the index
                // to 1, still C; deleting 2 removes the playing video, so A starts and the index
                // becomes 0; deleting the only video stops the player and hides the controller;
                // deleting a row after the playing one leaves the index unchanged.
                if (code.equals("00000")){
                    ToastUtils.showToast(BxApplication.getInstance(),"删除成功");
                    int playingIndex = videoAdapter.getPlayingIndex();
                    List<Map<String,Object>> videos = videoAdapter.getVideos();
                    videos.remove(selectedVideoIndex);
                    if (selectedVideoIndex < playingIndex){
                        videoAdapter.setPlayingIndex(playingIndex-1);
                    }
                    if (playingIndex == selectedVideoIndex){
                        if (videos.size()>0){
                            Map<String,Object> video = videoAdapter.getVideos().get(0);
                            String playUrl = video.get("url")==null?"":video.get("url").toString();
                            playVideo(playUrl);
                            videoAdapter.setPlayingIndex(0);
                        } else {
                            vodPlayer.stopPlay(true);
                            playControllerLayout.setVisibility(View.GONE);
                        }
                    }

                    videoAdapter.notifyDataSetChanged();
                }
            }else if (type == 6){
                // The screen is closed first, then the list screen is told through the bus, with
                // the status read when the room was opened.
                if (code.equals("00000")){
                    ToastUtils.showToast(BxApplication.getInstance(),"删除成功");
                    finish();
                    ChatRoomListEvent roomListEvent = new ChatRoomListEvent();
                    roomListEvent.setRoomStatus(roomStatus);
                    EventBus.getDefault().post(roomListEvent);
                }
            }

        } catch (Exception e) {
            android.util.Log.e(TAG, "处理服务器响应出错, type=" + type, e);
        }
    }
    /**
     * Starts the given URL and shows the pause icon; the adapter's playing index is left to the
     * caller.
     */
    public void playVideo(String videoUrl){
        vodPlayer.startPlay(videoUrl);
        playControlView.setImageResource(R.drawable.icon_nav_pause);
    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onCancel(int i) {

    }

    /**
     * In full-screen mode the keyboard widget sees key events first and only the events it does
     * not consume reach the default handling; otherwise the default handling runs directly.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(ActivityUtils.isFullScreen(this)){
            boolean isIntercept = emoticonsKeyBoard.dispatchKeyEventInFullScreen(event);
            return isIntercept?isIntercept:super.dispatchKeyEvent(event);
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Handles the taps wired in initViews, matched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.iv_share_room:
                RoomInfo roomInfo = new RoomInfo(roomId,roomName,ownerUsername,ownerNickName,roomDescription);
                ShareDialog shareDialog = new ShareDialog(this,wxApi,roomInfo);
                shareDialog.show();
                break;
            case R.id.ll_video_list:
                showVideoList();
                break;
            case R.id.ll_play_controller:
                // The icon shows the next available action: the play icon while paused and the
                // pause icon while playing.
                if (vodPlayer.isPlaying()){
                    vodPlayer.pause();
                    playControlView.setImageResource(R.drawable.icon_nav_play);
                }else{
                    vodPlayer.resume();
                    playControlView.setImageResource(R.drawable.icon_nav_pause);

                }
                break;
            case R.id.ll_del_room:
                // Deleting the room needs explicit confirmation: confirm calls deleteRoom and then
                // dismisses, cancel only dismisses.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("确认删除");
                alertDialog.setMessage("是否删除本聊天室？");
                alertDialog.setPositiveButton("确认", (dialog,id)->{confirmDeleteRoom(dialog,id);});
                alertDialog.setNegativeButton("取消", (dialog, id) -> {cancelDelete(dialog,id);});
                alertDialog.show();
                break;

        }
    }
    private void confirmDeleteRoom(DialogInterface dialogInterface,int which){
        deleteRoom();
        dialogInterface.dismiss();
    }
    private static void cancelDelete(DialogInterface dialogInterface,int which){
        dialogInterface.dismiss();
    }
    /**
     * On add-video success the select dialog is closed if still visible, videoAdded is set so the
     * refresh scrolls to the new last row, and the list is reloaded. Separately, a non-empty
     * in-room message is shown in the reminder bar; one event may do both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRoomEvent roomEvent) {
        if (roomEvent.isAddVideoSuccess()){
            if (addVideoDialog != null&&addVideoDialog.isVisible()){
                addVideoDialog.getDialog().dismiss();
            }
            videoAdded = true;
            loadVideos();
        }
        if (!TextUtils.isEmpty(roomEvent.getInChatRoomMessage())){
            messageRemindView.setVisibility(View.VISIBLE);
            messageRemindView.setText(roomEvent.getInChatRoomMessage());
        }
    }
    /**
     * Delivered on the main thread, where runOnUiThread runs its task immediately, so the messages
     * are appended before the scroll task posted by scrollToBottom executes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomMessageEvent event) {
        List<Message> messages = event.getMessages();
        Log.v(TAG,"获取聊天室数据"+messages.toString());
        Log.v("聊天室消息撤回","聊天室event"+messages.toString());
        scrollToBottom(chatListView);
        runOnUiThread(()->{addMessagesToList(messages);});
    }

    private void addMessagesToList(List<Message> messages) {
        chatAdapter.addMsgToList(messages);
    }
    /**
     * The delete key removes input through ChatInputUtils, image emoticons are sent at once as
     * image messages from their icon URI, and other EmojiBean content is inserted as text at the
     * cursor; a null object or empty content is ignored.
     */
    EmoticonsListener emoticonsListener = new EmoticonsListener() {

        @Override
        public void onEmoticonClick(Object object, int actionType, boolean isDel) {
            if (isDel) {
                //点击删除键
                ChatInputUtils.deleteClick((EditText) emoticonsKeyBoard.getEtChat());
            } else {
                if (object == null) {
                    return;
                }
                if (actionType == com.jalsatro.bxtrip.chat.constant.EmoticonConstants.EMOTICON_CLICK_IMAGE) {
                    //点击的是表情
                    if (object instanceof EmojiBean) {
                        EmojiBean emojiBean = (EmojiBean) object;
                        sendImageMessage(emojiBean.getIconUri());
                    }

                } else {
                    //点击的是颜文字
                    String content = null;
                    if (object instanceof EmojiBean) {
                        content = ((EmojiBean) object).getContent();
                    } else if (object instanceof EmojiBean) {
                        content = ((EmojiBean) object).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int index = emoticonsKeyBoard.getEtChat().getSelectionStart();
                    Editable editable = emoticonsKeyBoard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };
    /**
     * Pauses only when the player is playing; onResume below resumes without that check and shows
     * the pause icon.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (vodPlayer.isPlaying()) {
            vodPlayer.pause();
            playControlView.setImageResource(R.drawable.icon_nav_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        vodPlayer.resume();
        playControlView.setImageResource(R.drawable.icon_nav_pause);
    }



    /**
     * Broadcasts and bus events are unregistered before the player is stopped; leaving the room is
     * asynchronous, and the exit is reported only when the leave code is 0.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chatRoomReceiver);
        EventBus.getDefault().unregister(this);
        vodPlayer.stopPlay(true);
        ChatRoomManager.leaveChatRoom(roomId, new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                if (code == 0){

                    Log.v(TAG,"离开聊天室"+code+desc);
                    reportInOut(2);
                }
            }
        });
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * For event 2009 the render mode is 1 when EVT_PARAM1 is larger than EVT_PARAM2, else 0; for
     * example 1280 and 720 give mode 1. Event 2006 moves on to the next video through
     * refreshVideoAdapter.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == 2009) {
            //根据视频宽高选择渲染模式
            if (param.getInt("EVT_PARAM1") > param.getInt("EVT_PARAM2")) {
                this.player.setRenderMode(1);
            } else {
                this.player.setRenderMode(0);
            }
        }
        if (event == 2006){
            refreshVideoAdapter();
        }
    }

    /**
     * Plays whatever URL the adapter's nextVideoUrl returns, then redraws the rows so the list
     * reflects the new state.
     */
    private void refreshVideoAdapter(){
        playVideo(videoAdapter.nextVideoUrl());
        videoAdapter.notifyDataSetChanged();
    }
    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive; it does nothing once that reference has been cleared.
     */
    private static class ChatRoomHandler extends Handler{
        private final WeakReference<ChatRoomActivity> activityRef;
        public ChatRoomHandler(ChatRoomActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.what){

                }
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
