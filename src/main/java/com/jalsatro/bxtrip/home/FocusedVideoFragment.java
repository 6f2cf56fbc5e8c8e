/*
 * Shows a vertically paged, full-screen list of videos posted by the accounts the logged-in user
 * follows, and plays the page the list snaps to. loadVideoList sends a request whose reply reaches
 * onSuccess with tag 1. That branch turns each returned map into a TCVideoInfo, either replacing
 * or appending to the adapter's list, and on the first page posts handler message 1, which starts
 * the first video once its row exists. After that, the PagerSnapHelper override stops the old
 * player and builds a new one for each newly snapped page. Like, follow, comment, delete and share
 * requests all report back to this fragment; the integer tag selects the branch, which finds its
 * item through a position field stored before the request was sent.
 */
package com.jalsatro.bxtrip.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.HomeFragment;
import com.jalsatro.bxtrip.MainActivity;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.VideoLongClickDialogFragment;
import com.jalsatro.bxtrip.adapter.PagerSnapHelperAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.SharedFinishEvent;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.PraiseListAdapter;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.VideoActionListener;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;
import com.jalsatro.bxtrip.widget.ConfirmDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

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
 * A single instance receives several kinds of callbacks: network replies (ResultListener), row
 * events from the adapter (VideoActionListener), player events (ITXVodPlayListener),
 * pull-to-refresh, and the collect callback from the long-press dialog.
 */
public class FocusedVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
            , VideoLongClickDialogFragment.CollectCallback<TCVideoInfo>, ResultListener, VideoActionListener, ITXVodPlayListener {
    private String tag = "VideoFragment";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private PagerSnapHelperAdapter videoAdapter;

    private View rootView;
    //用于流畅滑动，分页加载
    private int pageIndex = 1;
    //用于查看视频评论分页加载使用的
    private int commentPage;
    //当前控件状态
    private boolean loading;
    /**
     * When true, the tag 1 reply replaces the adapter's list; when false, the new items are
     * appended. onCreateView and the refresh, reload and refreshData paths set it. The scroll
     * listener clears it before it loads the next page.
     */
    private boolean refreshing;
    /**
     * The one player for the current page. It is replaced whenever autoplay or a page snap builds
     * a new one, and each new instance is also given to the call-state listener.
     */
    private TXVodPlayer player;
    /**
     * The cover of the current page. onPlayEvent hides it when the first frame appears.
     */
    private ImageView coverImage;
    /**
     * The video surface of the current page. onPause and onResume forward to it, and the refresh,
     * retry and destroy paths release it and set it to null.
     */
    private TXCloudVideoView cloudVideoView;
    /**
     * Only onPlayToggle sets it. It is shown when playback pauses and hidden by the play events
     * and by resuming.
     */
    private View playButtonView;
    /**
     * Adapter index of the page that is currently playing. The autoplay handler sets it to 0 and
     * findTargetSnapPosition moves it. findSnapView and onResume use it to look up the play URL.
     */
    private int snapPosition;
    /**
     * Index of the video whose share dialog was opened last. HandleShareFinishEvent reads it to
     * decide which count to raise.
     */
    private int selectedPosition;
    //点赞之后用来把点击的按钮状态改变更新
    private int likePosition;
    /**
     * onFollowClick sets it before followAuthor runs. The follow request and the tag 4 reply both
     * read the video at this index.
     */
    private int followPosition;
    /**
     * Set when the comment sheet opens. The sent listener, deleteComment and the tag 6 reply use
     * it to find the video whose comment count they change.
     */
    private int commentVideoPosition;
    /**
     * showCommentDialog recreates the sheet, its adapter and its count header each time it opens,
     * so these always refer to the most recently opened sheet.
     */
    private BottomSheetDialog commentDialog;
    private PraiseListAdapter commentAdapter;
    private TextView commentCountView;
    /**
     * findTargetSnapPosition sets it and findSnapView consumes it, so the player is switched only
     * once per new page.
     */
    private boolean pageChanged;
    /**
     * Null when the current video has no scenic city. Otherwise it is hidden while the video plays
     * and shown while it is paused.
     */
    private LinearLayout countryLayout;
    /**
     * Handles message 1, which carries the first video's URL. It waits until row 0 exists,
     * attaches a new player to that row, and starts playback only if this screen is the one
     * visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A view holder is returned only after the RecyclerView has laid out row 0,
                    // which can happen after the data notify that posted this message.
                    PagerSnapHelperAdapter.ViewHolder viewHolder = (PagerSnapHelperAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                    if(viewHolder == null){
                        // Posts the same URL again in 1000 ms. The retry keeps repeating until the
                        // row exists or removeMessages(1) in the refresh, reload, retry or destroy
                        // path cancels it.
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message,1000);
                    }else {
                        snapPosition = 0;
                        coverImage = viewHolder.coverImage;
                        cloudVideoView = viewHolder.playerView;
                        String tcCountry = videoAdapter.getVideos().get(0).getScenicCity();
                        // A video with no city leaves countryLayout null, so the play toggle and
                        // the lifecycle methods do not touch the country views.
                        if(tcCountry.equals("")){
                            countryLayout = null;
                        }else {
                            countryLayout = viewHolder.countryLayout;
                        }
                        String videoUrl = (String) msg.obj;
                        player = videoAdapter.createVodPlayer(cloudVideoView);
                        // Points the call listener at the new player, so a phone call mutes the
                        // video that is actually playing.
                        if (phoneListener != null) {
                            ((CallStateListener) phoneListener).setPlayer(player);
                        }
                        // This local variable hides the field of the same name. It holds the
                        // parent fragment's inner tab, not a list position.
                        int selectedPosition = ((HomeFragment) getParentFragment()).getCurrentTab();
                        boolean isLaunch = ((HomeFragment) getParentFragment()).isLaunching();
                        int mPosition = ((MainActivity) getActivity()).getTabIndex();
                        boolean mBott = ((MainActivity) getActivity()).isPaused();

                        // Autoplay needs the parent's inner tab and the activity's tab both to be
                        // 0, the activity not paused, and the parent not launching. In any other
                        // case resumePlay stays false, and onResume starts the stream later
                        // through startPlay.
                        if(selectedPosition == 0 && mPosition == 0 && !mBott && !isLaunch){
                            resumePlay = true;
                            player.startPlay(videoUrl);//自动播放
                        }else {
                            resumePlay = false;
                        }
                    }
                    break;
            }


        }
    };
    /**
     * Becomes true once a stream has been started. onResume uses it to choose between resuming the
     * existing stream and starting the URL again.
     */
    private boolean resumePlay;
    /**
     * registerPhoneListener creates it once. onDestroy unregisters it and sets it to null.
     */
    private PhoneStateListener phoneListener = null;
    //删除评论
    private int deletePosition;

    /**
     * Sends the delete request with type "0" and the logged-in user's name. The reply arrives with
     * tag 6.
     */
    private void deleteComment(String commentId) {
        TCVideoInfo tcVideoInfo = videoAdapter.getVideos().get(commentVideoPosition);
        String videoId = tcVideoInfo.getSerial();
        UserBean loginState = AppUtils.loadLoginUser(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("id", commentId);
        map.put("type", "0");
        map.put("userName", loginState.getUserName());
        Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", loginState.getToken(), loginState.getAbsTk()).create(ApiService.class).deleteComment(map);
        new RequestManager().enqueue(call, this, 6);
    }

    /**
     * Called after CommentDialog posts a comment or a reply. It closes the whole comment sheet and
     * raises the count of the video at commentVideoPosition by one locally, without reloading from
     * the server.
     */
    class CommentSentListener implements com.jalsatro.bxtrip.home.callback.VideoActionListener {

        @Override
        public void onVideoAction(TCVideoInfo tcVideoInfo, String commentInfo) {
            commentDialog.dismiss();
            List<TCVideoInfo> videos = videoAdapter.getVideos();
            int comment = videos.get(commentVideoPosition).getCommentSum();
            videos.get(commentVideoPosition).setCommentSum(comment + 1);
            videoAdapter.setVideos(videos);
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports a finished share for the given video. The user is loaded through the application
     * instance rather than the activity. The request goes out with tag 7.
     */
    private void sendShareRecord(TCVideoInfo tcVideoInfo) {
        String videoId = tcVideoInfo.getSerial();
        String videoUserName = tcVideoInfo.getUserName();
        UserBean loginState = AppUtils.loadLoginUser(BxApplication.getInstance());
        String userName = loginState.getUserName();
        Map<String, Object> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("videoUserName", videoUserName);
        map.put("userName", userName);
        Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", loginState.getToken(), loginState.getAbsTk()).create(ApiService.class).addShareRecord(map);
        RequestManager manager = new RequestManager();
        manager.enqueue(call, this, 7);
    }


    /**
     * Shows a small custom dialog with the given text. A Handler created on the calling thread
     * dismisses it 1500 ms later.
     */
    private void showCollectSuccessDialog(String title) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.PlayAndLookDialogStyle22).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_colloct_success);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_text);
        tvTitle.setText(title);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1500);
    }

    //点赞
    private void likeVideo(TCVideoInfo videoInfo) {
        UserBean loginState = AppUtils.loadLoginUser(getActivity());
        String userName = loginState.getUserName();
        if (userName.equals("")) {
            ToastUtils.showToast(getActivity(), "请先登录~");
        } else {
            Map<String, Object> map = new HashMap<>();
            boolean like = videoInfo.isLike();
            map.put("likeClass", 0);
            map.put("type", (like ? 1 : 0));
            map.put("userName", userName);
            map.put("videoId", videoInfo.getSerial());
            map.put("videoUserName", videoInfo.getUserName());
            Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", loginState.getToken(), loginState.getAbsTk()).create(ApiService.class).likeUser(map);
            new RequestManager().enqueue(call, this, 3);
        }
    }
    //视频评论
    private void showCommentDialog(final TCVideoInfo videoInfo) {
        commentDialog = new BottomSheetDialog(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View commentRootView = inflater.inflate(R.layout.layout_evaluate_dialog, null);
        int comment = (int) videoInfo.getCommentSum();
        commentCountView = (TextView) commentRootView.findViewById(R.id.frg_evl_num);
        commentCountView.setText("(" + comment + ")");
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, (AppUtils.getDeviceHeight((Context) getActivity()) / 3) * 2);
        commentRootView.setLayoutParams(layoutParams);
        ArrayList<Map<String, Object>> tcCommentInfos = new ArrayList<>();
        commentRootView.findViewById(R.id.frg_evl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });
        final ListView listView = (ListView) commentRootView.findViewById(R.id.evl_list_view);
        commentAdapter = new PraiseListAdapter(getActivity(), tcCommentInfos);
        listView.setAdapter(commentAdapter);
        commentAdapter.setOwner(commentAdapter);
        // When the list is at its top, the parent may take over the touch so the sheet can be
        // dragged down. Otherwise the list keeps the gesture for its own scrolling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!listView.canScrollVertically(-1)) {
                    listView
                            .requestDisallowInterceptTouchEvent(false);
                } else {
                    listView
                            .requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every time the list stops on its last row, the page number goes up and another
                // request is sent, including after an earlier page came back empty.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    commentPage++;
                    loadComments(videoInfo);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount
                    , int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a comment opens CommentDialog in mode 1, a reply, with the comment's id
                // and nickname. A missing value becomes an empty string.
                Map<String, Object> stringObjectMap = commentAdapter.getItemAt(position);
                String commentId = stringObjectMap.get("commentId") == null ? "" : stringObjectMap.get("commentId").toString();
                String userName = stringObjectMap.get("nickname") == null ? "" : stringObjectMap.get("nickname").toString();
                CommentDialog commentInput = new CommentDialog(getActivity(), "", videoInfo, 1, commentId, userName);
                commentInput.setListener(new CommentSentListener());
                commentInput.show();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row is saved in deletePosition before the confirm dialog opens. The
                // permission check happens only on confirm: the video's author or the comment's
                // author may delete, and anyone else gets a toast.
                Map<String, Object> stringObjectMap = commentAdapter.getItemAt(position);
                String commentUser = stringObjectMap.get("userName").toString();
                String loginUser = AppUtils.loadLoginUser(getActivity()).getUserName();
                String commentId = stringObjectMap.get("commentId") == null ? "" : stringObjectMap.get("commentId").toString();
                deletePosition = position;
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                final String deleteId = commentId;
                confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginUser.equals(videoInfo.getUserName()) || loginUser.equals(commentUser)) {
                            deleteComment(deleteId);
                        } else {
                            ToastUtils.showToast(getActivity(), "不能删除他人的评论~");
                        }
                    }
                });
                confirmDialog.show();
                return true;
            }
        });
        // Tapping the text field opens CommentDialog in mode 0 with the current text filled in.
        // When it is dismissed, its text is copied back, so an unsent draft is kept between
        // openings.
        final TextView commentText = (TextView) commentRootView.findViewById(R.id.frg_evl_text);
        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = commentText.getText().toString();
                final CommentDialog commentInput = new CommentDialog(getActivity(), text, videoInfo, 0, "", "");
                commentInput.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String type = commentInput.getCommentText();
                        commentText.setText(type);
                    }
                });
                commentInput.setListener(new CommentSentListener());
                commentInput.show();
            }
        });
        commentDialog.setContentView(commentRootView);
        commentDialog.getWindow().setSoftInputMode(48);
        commentDialog.show();
        // The page counter is reset and the first page requested only after the sheet is shown.
        // Replies are appended to this sheet's new adapter.
        commentPage = 1;
        loadComments(videoInfo);
    }

    //加载评论
    private void loadComments(TCVideoInfo videoInfo) {

        UserBean loginState = AppUtils.loadLoginUser(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", commentPage);
        map.put("pageSize", 20);
        map.put("videoId", videoInfo.getSerial());
        map.put("userName", loginState.getUserName());
        map.put("videoUser", videoInfo.getUserName());
        Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", loginState.getToken(), loginState.getAbsTk()).create(ApiService.class).getComments(map);
        new RequestManager().enqueue(call, this, 5);
    }
    //来点注册
    private void registerPhoneListener() {
        if (phoneListener == null) {
            phoneListener = new CallStateListener(player);
        }
        TelephonyManager telManager = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Passes the video to the dialog as the serializable "DataBean" argument and makes this
     * fragment its callback, so onCollected and onCancel run here.
     */
    private void showLongClickDialog(TCVideoInfo selectedVideoInfo) {
        VideoLongClickDialogFragment dialog = new VideoLongClickDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataBean", selectedVideoInfo);
        dialog.setArguments(bundle);
        dialog.setCallback(FocusedVideoFragment.this);
        dialog.show(getFragmentManager(), "VideoLongClickDialogFragment");
    }

    /**
     * Sets up the list: scroll-to-end paging, pull-to-refresh, one-page-per-screen snapping that
     * switches the player, a vertical layout, and an adapter that reports player and row events to
     * this fragment.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frg_RecyclerView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frg_swipeRefreshLayout);
        //设置分页与控件刷新框架
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll and read when scrolling stops.
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The next page is loaded only when no list request is pending, the last
                        // row is visible, and there are at least two rows. Example: with 10 rows
                        // the last index is 9, so stopping on row 9 loads page 2. A single row
                        // never loads more.
                        boolean isScorll = loading;
                        if (!isScorll) {
                            int lastItemPosition = videoAdapter.getItemCount() - 1;
                            if (lastVisiblePosition >= lastItemPosition) {
                                if (lastItemPosition > 0) {
                                    pageIndex += 1;
                                    // Clears refreshing so the reply is appended instead of
                                    // replacing the current list.
                                    refreshing = false;
                                    loadVideoList(pageIndex);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            }
        });
        //设置顶部刷新旋转器颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //设置下拉刷新监听
        refreshLayout.setOnRefreshListener(this);
        //设置页面监听
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (snapPosition == targetPosition) {
                    pageChanged = false;
                } else {
                    pageChanged = true;
                }

                // A target at or past the item count leaves snapPosition as it was and clears the
                // flag, so no switch happens. A target equal to the current page also gives no
                // switch.
                if (targetPosition < videoAdapter.getItemCount()) {
                    pageChanged = snapPosition != targetPosition;
                    snapPosition = targetPosition;
                } else {
                    pageChanged = false;
                }
                return targetPosition;
            }

            // 页面切换后停止上一个视频并播放当前页的视频
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                // Only a pending flag from findTargetSnapPosition causes a switch. The flag is
                // cleared first so the switch runs once.
                View view = super.findSnapView(layoutManager);
                if (pageChanged) {
                    pageChanged = false;
                    // Shows the new page's cover until its first frame arrives, hides its play
                    // button, and picks up its country layout only if it has a city.
                    coverImage = (ImageView) view.findViewById(R.id.player_iv_cover);
                    coverImage.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) view.findViewById(R.id.player_iv_play_btn);
                    cloudVideoView = (TXCloudVideoView) view.findViewById(R.id.player_cloud_view);
                    String tcCounty = videoAdapter.getVideos().get(snapPosition).getScenicCity();
                    if(tcCounty.equals("")){
                        countryLayout = null;
                    }else {
                        countryLayout = (LinearLayout) view.findViewById(R.id.item_player_country_layout);
                    }
                    if (player != null) {
                        // The previous stream is stopped before a new player is built for the new
                        // page's surface.
                        player.stopPlay(true);//停止上一个视频播放
                    }
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    // The new player replaces the old one in the field and in the call listener.
                    // Playback starts at snapPosition and resumePlay is marked true.
                    player = videoAdapter.createVodPlayer(cloudVideoView);
                    if (phoneListener != null) {
                        ((CallStateListener) phoneListener).setPlayer(player);
                    }
                    String videoUrl = videoAdapter.getVideos().get(snapPosition).getPlayUrl();
                    player.startPlay(videoUrl);//自动播放
                    resumePlay = true;
                }

                return view;
            }
        };

        // The snap helper is attached before the layout manager and adapter are set. The adapter
        // gets the real screen width and height, and the list starts empty.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        int realHeight = DensityUtils.getRealHeight((BaseActivity) getActivity());
        int realWidth = DensityUtils.getRealWidth((BaseActivity) getActivity());
        videoAdapter = new PagerSnapHelperAdapter(new ArrayList<TCVideoInfo>(), realWidth, realHeight, getActivity());
        recyclerView.setAdapter(videoAdapter);
        // The adapter sends player events to onPlayEvent and row clicks to the VideoActionListener
        // methods.
        videoAdapter.setVodListener(this);
        videoAdapter.setItemClickListener(this);
    }

    /**
     * Called when playback ends so the same stream continues. Does nothing if no player exists.
     */
    private void resumePlayer() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * If no user is logged in, a toast is shown. Otherwise it follows the author of the video at
     * followPosition, with the reply arriving as tag 4.
     */
    private void followAuthor() {
        UserBean loginState = AppUtils.loadLoginUser(getActivity());
        String userName = loginState.getUserName();
        if (userName.equals("")) {
            ToastUtils.showToast(getActivity(), "您还未登录~");
        } else {
            TCVideoInfo tcVideoInfo = videoAdapter.getVideos().get(followPosition);
            String followed = tcVideoInfo.getUserName();
            Map<String, Object> map = new HashMap<>();
            map.put("follow", loginState.getUserName());
            map.put("followed", followed);
            map.put("userName", loginState.getUserName());
            Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", loginState.getToken(), loginState.getAbsTk()).create(ApiService.class).followUser(map);
            new RequestManager().enqueue(call, this, 4);
        }
    }

    /**
     * Asks for 10 videos per page for the logged-in user. With no user, it clears loading and
     * stops the spinner, leaving the list as it is. The parameter hides the field of the same
     * name.
     */
    private void loadVideoList(int pageIndex) {
        if (!loading) {
            loading = true;
            UserBean loginState = AppUtils.loadLoginUser(getActivity());
            String userName = loginState.getUserName();
            if (!userName.equals("")) {
                Map<String, Object> map = new HashMap<>();
                map.put("currentPage", pageIndex);
                map.put("pageSize", 10);
                map.put("userName", userName);
                RequestManager request = new RequestManager();
                Call<Map<String, Object>> mapCall = request.createRetrofitWithToken("http://203.0.113.10:8080/", loginState.getToken(), loginState.getAbsTk()).create(ApiService.class).getFollowedVideos(map);
                request.enqueue(mapCall, this, 1);
            } else {
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        }
    }
    /**
     * EventBus delivers this on the main thread. Every video with the same serial has its collect
     * flag flipped for "isCollect" or its like flag for "isList". Any other action type flips
     * nothing but the list is still notified. Because the flags are flipped, receiving the same
     * event twice restores the original state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCollectFinishEvent(TCVideoInfo videoInfo) {
        if (videoInfo != null) {
            Log.v("start", "--------->>完成收藏、点赞后处理数据同步 info=" + videoInfo);
            List<TCVideoInfo> tcVideoInfos = videoAdapter.getVideos();
            for (int i = 0; i < tcVideoInfos.size(); i++) {
                if (tcVideoInfos.get(i).getSerial().equals(videoInfo.getSerial())) {
                    if (videoInfo.getActionType().equals("isCollect"))
                        tcVideoInfos.get(i).setCollect(!tcVideoInfos.get(i).isCollect());
                    else if (videoInfo.getActionType().equals("isList")){
                        tcVideoInfos.get(i).setLike(!tcVideoInfos.get(i).isLike());
                        Log.v("end", "--------->>完成收藏、点赞后处理数据同步 info=" + tcVideoInfos.get(i));
                    }

                }
            }
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only on type 2, the value onShareClick stores for this page. It raises the share count
     * of the video at selectedPosition by one locally and then reports the share.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleShareFinishEvent(SharedFinishEvent collectFinishEvent) {
        if (collectFinishEvent.getType() == 2) {

            Log.v("eventbus", "关注页");
            TCVideoInfo tcVideoInfo = videoAdapter.getVideos().get(selectedPosition);
            int share = tcVideoInfo.getRelaySum();
            tcVideoInfo.setRelaySum(share + 1);
            videoAdapter.notifyDataSetChanged();
            sendShareRecord(tcVideoInfo);
        }

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        handler.removeMessages(1);
        if (player != null) {
            player.stopPlay(true);
        }
        if (cloudVideoView != null) {
            cloudVideoView.onDestroy();
            cloudVideoView = null;
        }
        if (playButtonView != null) {
            playButtonView.setVisibility(View.GONE);
        }
        refreshing = true;
        videoAdapter.setVideos(new ArrayList<TCVideoInfo>());
        videoAdapter.notifyDataSetChanged();
        rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
        loadVideoList(pageIndex);

    }

    @Override
    public void onPlayToggle(int position, View view) {
        if (player != null) {
            playButtonView = view;
            if (player.isPlaying()) {
                player.pause();
                view.setVisibility(View.VISIBLE);
                if(countryLayout == null){
                    return;
                }else {
                    countryLayout.setVisibility(View.VISIBLE);
                }

            } else {
                view.setVisibility(View.GONE);
                player.resume();
                if(countryLayout == null){
                    return;
                }else {
                    countryLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public <T> void onVideoLongClick(int position, T obj) {
        UserBean loginState = AppUtils.loadLoginUser(getActivity());
        String token = loginState.getToken();
        if (token.equals("")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            showLongClickDialog((TCVideoInfo) obj);
        }
    }

    @Override
    public void onCollected(TCVideoInfo videoInfo) {
        List<TCVideoInfo> tcVideoInfos = videoAdapter.getVideos();
        if (tcVideoInfos == null || videoInfo == null) {

            return;
        }
        for (int i = 0; i < tcVideoInfos.size(); i++) {

            if (tcVideoInfos.get(i).getSerial().equals(videoInfo.getSerial())) {
                String type;
                if (tcVideoInfos.get(i).isCollect()) {
                    type = getActivity().getResources().getString(R.string.txt_disscollect_success);
                }else {
                    type = getActivity().getResources().getString(R.string.txt_collect_success);
                }
                showCollectSuccessDialog(type);
                tcVideoInfos.get(i).setCollect(!tcVideoInfos.get(i).isCollect());
                videoAdapter.setVideos(tcVideoInfos);
                videoAdapter.notifyDataSetChanged();
                break;

            }
        }
    }

    @Override
    public void onLikeClick(TCVideoInfo videoInfo, int position) {
        Log.i("--->", "点赞回调事件:" + position);
        likePosition = position;
        likeVideo(videoInfo);
    }
    //网络请求
    @Override
    public void onSuccess(Object obj, int requestTag) {
        Map<String, Object> resultMap = (Map<String, Object>) obj;
        if (requestTag == 1) {
            String code;
            if(resultMap.get("code") == null){
                code = "";
            }else {
                code = resultMap.get("code").toString();
            }
            if (code.equals("00000")) {
                List<Map<String, Object>> maps;
                if(resultMap.get("data") == null){
                    maps = new ArrayList<>();
                }else {
                    maps = (List<Map<String, Object>>) resultMap.get("data");
                }
                List<TCVideoInfo> tcVideoInfos;
                // When refreshing, a new list replaces the old one. Otherwise the new items are
                // added to the adapter's own list in place.
                if (refreshing) {
                    tcVideoInfos = new ArrayList<>();
                } else {
                    tcVideoInfos = videoAdapter.getVideos();
                }
                // The empty view appears only when an empty page arrives on a refresh or on page
                // 1. An empty later page just means paging has reached the end.
                if (maps.size() == 0 && (refreshing || pageIndex == 1)) {
                    rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
                }
                // Missing text fields become empty strings, and missing flags and counts become
                // false or 0. Numbers must arrive as Double and are cut to whole values (12.0
                // becomes 12). Flags must arrive as Boolean.
                for (Map<String, Object> mep : maps) {
                    TCVideoInfo tcVideoInfo = new TCVideoInfo();
                    tcVideoInfo.setItemType(1);
                    String cover = mep.get("cover") == null ? "" : mep.get("cover").toString();
                    String head = mep.get("headImg") == null ? "" : mep.get("headImg").toString();
                    String createTime = mep.get("createTime") == null ? "" : mep.get("createTime").toString();
                    String name = mep.get("nickname") == null ? "" : mep.get("nickname").toString();
                    String videoName = mep.get("name") == null ? "" : mep.get("name").toString();
                    String talk = mep.get("description") == null ? "" : mep.get("description").toString();
                    String series = mep.get("type") == null ? "" : mep.get("type").toString();
                    String url = mep.get("url") == null ? "" : mep.get("url").toString();
                    String music = mep.get("musicName") == null ? "" : mep.get("musicName").toString();
                    String user = mep.get("userName") == null ? "" : mep.get("userName").toString();
                    String tcName = mep.get("scenicName") == null ? "" : mep.get("scenicName").toString();
                    String tcCode = mep.get("scenicCode") == null ? "" : mep.get("scenicCode").toString();
                    String tcCountry = mep.get("scenicCity") == null ? "" : mep.get("scenicCity").toString();
                    boolean like = mep.get("isLike") == null ? false : (boolean) mep.get("isLike");
                    boolean collect = mep.get("isCollect") == null ? false : (boolean) mep.get("isCollect");
                    boolean hasFollow = mep.get("hasFollow") == null ? false : (boolean) mep.get("hasFollow");
                    long likeCount =  mep.get("likeCount") == null ? 0 : ((Double)mep.get("likeCount")).longValue();
                    String likeId = mep.get("serial") == null ? "" : mep.get("serial").toString();
                    int commentCount = mep.get("commentSum") == null ? 0 : ((Double)mep.get("commentSum")).intValue();
                    int share = mep.get("relaySum") == null ? 0 : ((Double)mep.get("relaySum")).intValue();
                    tcVideoInfo.setNickname(name);
                    tcVideoInfo.setCover(cover);
                    tcVideoInfo.setCreateTime(createTime);
                    tcVideoInfo.setPlayUrl(url);
                    tcVideoInfo.setDescription(talk);
                    tcVideoInfo.setMusicName(music);
                    tcVideoInfo.setUserName(user);
                    tcVideoInfo.setType(series);
                    tcVideoInfo.setHeadImg(head);
                    tcVideoInfo.setName(videoName);
                    tcVideoInfo.setLike(like);
                    tcVideoInfo.setLikeCount(likeCount);
                    tcVideoInfo.setSerial(likeId);
                    tcVideoInfo.setFollow(hasFollow);
                    tcVideoInfo.setCommentSum(commentCount);
                    tcVideoInfo.setScenicName(tcName);
                    tcVideoInfo.setScenicCode(tcCode);
                    tcVideoInfo.setRelaySum(share);
                    tcVideoInfo.setScenicCity(tcCountry);
                    tcVideoInfo.setCollect(collect);
                    tcVideoInfos.add(tcVideoInfo);
                }
                videoAdapter.setVideos(tcVideoInfos);
                videoAdapter.notifyDataSetChanged();
                Log.i("--->", "获取视频列表：" + refreshing + "; 页码下标：" + pageIndex + ";size :" + tcVideoInfos.size());
                // On a refresh or on page 1, with at least one item, the first URL is posted to
                // the handler 1000 ms later, because row 0 has not been laid out yet.
                if (refreshing || pageIndex == 1) {
                    if (videoAdapter.getItemCount() > 0) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = tcVideoInfos.get(0).getPlayUrl();
                        handler.sendMessageDelayed(message,1000);
                    }
                }
                refreshLayout.setRefreshing(false);

            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(getActivity());
            } else {
                // For codes other than "00000" and "10006", the spinner is stopped and the empty
                // view shown, but only on a refresh or page 1.
                if (refreshing || pageIndex == 1) {
                    refreshLayout.setRefreshing(false);
                    rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
                }
            }
            // Every tag 1 reply clears loading, whatever the code, so paging can continue.
            loading = false;
        } else if (requestTag == 3) {
            String code;
            if(resultMap.get("code") == null){
                code = "";
            }else {
                code = resultMap.get("code").toString();
            }
            List<TCVideoInfo> tcVideoInfos = videoAdapter.getVideos();
            TCVideoInfo videoInfo = tcVideoInfos.get(likePosition);
            //点赞
            boolean like = videoInfo.isLike();
            if (code.equals("00000")) {
                long likeCount = videoInfo.getLikeCount();
                if (like) {
                    tcVideoInfos.get(likePosition).setLike(false);
                    likeCount--;
                } else {
                    likeCount++;
                    tcVideoInfos.get(likePosition).setLike(true);
                }
                tcVideoInfos.get(likePosition).setLikeCount(likeCount);
                videoAdapter.setVideos(tcVideoInfos);
                videoAdapter.notifyDataSetChanged();
            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(getActivity());
            } else if(code.equals("10011")){
                long likeCount = videoInfo.getLikeCount();
                likeCount++;
                tcVideoInfos.get(likePosition).setLike(true);
                tcVideoInfos.get(likePosition).setLikeCount(likeCount);
                videoAdapter.setVideos(tcVideoInfos);
                videoAdapter.notifyDataSetChanged();
            }else {
                videoAdapter.setVideos(tcVideoInfos);
                videoAdapter.notifyDataSetChanged();
                String message;
                if (resultMap.get("codeMsg") == null) {
                    message = "操作失败，请稍后再试~";
                } else {
                    message = resultMap.get("codeMsg").toString();
                }
                ToastUtils.showToast(getActivity(), message);
            }
        } else if (requestTag == 4) {
            String code;
            if(resultMap.get("code") == null){
                code = "";
            }else {
                code = resultMap.get("code").toString();
            }
            // On success the video at followPosition is marked as followed and the list redrawn.
            if (code.equals("00000")) {
                List<TCVideoInfo> tcVideoInfos = videoAdapter.getVideos();
                tcVideoInfos.get(followPosition).setFollow(true);
                videoAdapter.setVideos(tcVideoInfos);
                videoAdapter.notifyDataSetChanged();
            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(getActivity());
            } else {
                ToastUtils.showToast(getActivity(), "关注用户失败，请稍候再试~");
            }
        } else if (requestTag == 5) {
            String code;
            if(resultMap.get("code") == null){
                code = "";
            }else {
                code = resultMap.get("code").toString();
            }
            // A missing "data" value, or one that is a String, counts as an empty page. Any rows
            // are appended to the sheet's existing items.
            if (code.equals("00000")) {
                List<Map<String, Object>> maps;
                if(resultMap.get("data") == null){
                    maps = new ArrayList<>();
                }else {
                    if(resultMap.get("data") instanceof String){
                        maps = new ArrayList<>();
                    }else {
                        maps = (List<Map<String, Object>>) resultMap.get("data");
                    }
                }
                List<Map<String, Object>> maps1 = commentAdapter.getItems();
                maps1.addAll(maps);
                commentAdapter.setItems(maps1);
                commentAdapter.notifyDataSetChanged();
            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(getActivity());
            }
        } else if (requestTag == 6) {
            String code;
            if(resultMap.get("code") == null){
                code = "";
            }else {
                code = resultMap.get("code").toString();
            }
            // Lowers the count of the video at commentVideoPosition and the sheet header together
            // (8 becomes "(7)"), then removes the row saved in deletePosition.
            if (code.equals("00000")) {
                List<Map<String, Object>> maps = commentAdapter.getItems();
                int comment = videoAdapter.getVideos().get(commentVideoPosition).getCommentSum();
                comment--;
                videoAdapter.getVideos().get(commentVideoPosition).setCommentSum(comment);
                videoAdapter.notifyDataSetChanged();
                commentCountView.setText("(" + comment + ")");
                maps.remove(deletePosition);
                commentAdapter.setItems(maps);
                commentAdapter.notifyDataSetChanged();
                ToastUtils.showToast(getActivity(), "删除成功~");
            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(getActivity());
            } else {
                ToastUtils.showToast(getActivity(), "删除失败，请稍候再试~");
            }
        }

    }

    /**
     * The flag is passed straight to the player's stopPlay. Does nothing when no player exists.
     */
    protected void stopPlay(boolean player) {
        if (this.player != null) {
            this.player.stopPlay(player);
        }
    }

    @Override
    public void onCancel(int type) {
    }

    /**
     * Opens the scenic video grid for this video's scenic name, code and city, with an empty
     * introduction.
     */
    @Override
    public void onScenicClick(int position) {
        TCVideoInfo videoInfo = videoAdapter.getVideos().get(position);
        String scenicName = videoInfo.getScenicName();
        String scenicCode = videoInfo.getScenicCode();
        Intent mIntent = new Intent(getActivity(), ScenicVideoGridActivity.class);
        mIntent.putExtra("scenicName", scenicName);
        mIntent.putExtra("introduce", "");
        mIntent.putExtra("scenicCode", scenicCode);
        mIntent.putExtra("cityName", videoInfo.getScenicCity());
        startActivity(mIntent);
    }

    /**
     * Unlike onRefresh, this keeps the current list and player. Because refreshing is set, the
     * reply replaces the list when it arrives.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        pageIndex = 1;
        refreshing = true;
        loadVideoList(pageIndex);
    }

    /**
     * Stores the position for HandleShareFinishEvent and sets the shared page marker to 2, the
     * type that handler accepts, before the share dialog opens.
     */
    @Override
    public void onShareClick(int position) {
        selectedPosition = position;
        SharedFinishEvent.CURRENT_PAGE = 2;
        TCVideoInfo videoInfo = videoAdapter.getVideos().get(position);
        IWXAPI iwxapi = ((BxApplication) getActivity().getApplication()).getWxApi();
        new ShareDialog(getActivity(), videoInfo, iwxapi).show();
        Log.v("FocusedVideoFragment", "------------>>FocusedVideoFragment click分享 tcVideoInfo=" + videoInfo.toString());
    }
    //重新处理
    @Override
    @Deprecated
    public void onReload() {
        super.onReload();
        pageIndex = 1;
        handler.removeMessages(1);
        if (player != null) {
            player.stopPlay(true);
        }
        refreshing = true;
        loadVideoList(pageIndex);
    }

    @Override
    public void onError(int requestTag) {
        if (requestTag == 1) {
            if (pageIndex == 1 || refreshing) {
                refreshLayout.setRefreshing(false);
                rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            }
            loading = false;
        } else if (requestTag == 3) {
            List<TCVideoInfo> videoInfos = videoAdapter.getVideos();
            TCVideoInfo videoInfo = videoInfos.get(likePosition);
            boolean like = videoInfo.isLike();
            long likeCount = videoInfo.getLikeCount();
            if (like) {
                ToastUtils.showToast(getActivity(), "取消赞失败，请稍后再试~");
            } else {
                ToastUtils.showToast(getActivity(), "点赞失败，请稍后再试~");
            }
            videoAdapter.setVideos(videoInfos);
            videoAdapter.notifyDataSetChanged();
        } else if (requestTag == 4) {
            ToastUtils.showToast(getActivity(), "关注用户失败，请稍候再试~");
        } else if (requestTag == 6) {
            ToastUtils.showToast(getActivity(), "删除失败，请稍候再试~");
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageIndex = 1;
        videoAdapter.setVideos(new ArrayList<TCVideoInfo>());
        videoAdapter.notifyDataSetChanged();
        if (cloudVideoView != null) {
            cloudVideoView.onDestroy();
            cloudVideoView = null;
        }
        stopPlay(true);
        player = null;
        handler.removeMessages(1);
        rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
    }

    @Override
    public void onFollowClick(int position) {
        TCVideoInfo videoInfo = videoAdapter.getVideos().get(position);
        boolean hasFollow = videoInfo.isFollow();
        if (hasFollow) {
            Intent intent = new Intent(getActivity(), UserPagerActivity.class);
            String userName = videoInfo.getUserName();
            intent.putExtra("isLike", videoInfo.isLike());
            intent.putExtra("position", position);
            intent.putExtra("userName", userName);
            intent.putExtra("hasFollow", videoInfo.isFollow());
            startActivityForResult(intent, 1109);
        } else {
            followPosition = position;
            followAuthor();
        }
    }
    //点击评论
    @Override
    public void onCommentClick(int position) {
        commentVideoPosition = position;
        showCommentDialog(videoAdapter.getVideos().get(position));
    }

    @Override
    public void onAvatarClick(int position) {
        TCVideoInfo videoInfo = videoAdapter.getVideos().get(position);
        Intent intent = new Intent(getActivity(), UserPagerActivity.class);
        String userName = videoInfo.getUserName();
        intent.putExtra("isLike", videoInfo.isLike());
        intent.putExtra("position", position);
        intent.putExtra("userName", userName);
        intent.putExtra("hasFollow", videoInfo.isFollow());
        startActivityForResult(intent, 1109);
    }

    @Override
    public void onFlightClick(int position) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        String cityName = videoAdapter.getVideos().get(position).getScenicCity();
        intent.putExtra("link", "http://203.0.113.20:7071/weixin/flight/searchCalendars?fromCityName="
                + ((BxApplication) getActivity().getApplication()).getLocation().getCity() + "&toCityName=" + cityName);
        startActivity(intent);
    }

    @Override
    public void onCityClick(int position) {
        String cityName = videoAdapter.getVideos().get(position).getScenicCity();
        Intent intent = new Intent(getActivity(), ScenicCityActivity.class);
        intent.putExtra("cityName", cityName);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The root view is kept between calls. The first call inflates it, builds the list,
        // registers the call listener and loads page 1 as a refresh. Later calls detach the kept
        // view from its old parent, because a view can have only one parent.
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            initRecyclerView();
            registerPhoneListener();
            refreshing = true;
            loadVideoList(1);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Registration happens on every onCreateView and is matched by the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cloudVideoView != null) {
            cloudVideoView.onDestroy();
            cloudVideoView = null;
        }
        stopPlay(true);
        player = null;
        if (phoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        handler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    //腾讯视频播放回调
    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        if (event == 2009) {
            // 分辨率变化：横向视频按比例显示，竖向视频铺满
            if (bundle.getInt("EVT_PARAM1") > bundle.getInt("EVT_PARAM2")) {
                txVodPlayer.setRenderMode(1);
            } else {
                txVodPlayer.setRenderMode(0);
            }
        } else if (event == 2006) {
            // 播放结束后继续播放
            if (playButtonView != null) {
                playButtonView.setVisibility(View.GONE);
            }
            resumePlayer();
        } else if (event == 2003) {
            // 首帧画面出现后隐藏封面
            if (playButtonView != null) {
                playButtonView.setVisibility(View.GONE);
            }
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        } else if (event == 2013) {
            // 点播准备完成
            if (playButtonView != null) {
                playButtonView.setVisibility(View.GONE);
            }
            if (player == txVodPlayer) {
                Log.i(tag, "onPlayEvent, event prepared, player = " + txVodPlayer);
                player.resume();
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (cloudVideoView != null) {
            cloudVideoView.onPause();
        }
        if (player != null) {
            player.pause();
        }
        if(countryLayout != null){
            countryLayout.setVisibility(View.VISIBLE);
        }
        if (playButtonView != null) {
            playButtonView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int selectedPosition = ((MainActivity) getActivity()).getTabIndex();
        int childPosition = ((HomeFragment) getParentFragment()).getCurrentTab();
        if (selectedPosition == 0 && childPosition == 0) {
            try {
                if (resumePlay) {
                    if (cloudVideoView != null) {
                        cloudVideoView.onResume();
                    }
                    if (player != null) {
                        player.resume();
                    }
                    if(countryLayout != null){
                        countryLayout.setVisibility(View.GONE);
                    }
                    if (playButtonView != null) {
                        playButtonView.setVisibility(View.GONE);
                    }
                } else {
                    if (cloudVideoView != null) {
                        player.setPlayerView(cloudVideoView);
                        String videoUrl = videoAdapter.getVideos().get(snapPosition).getPlayUrl();
                        player.startPlay(videoUrl);
                        resumePlay = true;
                    }
                }
            } catch (Exception e) {
                Log.i("--->", " v di o   e " + e);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Mutes the player while the phone rings or a call is active, and unmutes it when the line is
     * idle. It holds the player through a WeakReference, so the registration with the system
     * service does not keep the player from being collected.
     */
    static class CallStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> playerRef;

        public CallStateListener(TXVodPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        /**
         * Replaces the reference whenever the fragment builds a new player.
         */
        void setPlayer(TXVodPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            final TXVodPlayer player = playerRef.get();
            switch (state) {
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:

                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                //电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
