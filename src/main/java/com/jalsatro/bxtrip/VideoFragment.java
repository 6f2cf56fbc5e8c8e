/*
 * Runs a vertical, one-page-at-a-time video feed. It fetches pages of video records over HTTP,
 * turns each record into a TCVideoInfo for PagerSnapHelperAdapter, and plays the snapped page with
 * one TXVodPlayer at a time. Network results come back through onSuccess and onError, keyed by a
 * request code. The adapter's click callbacks first store an index in a field (likeIndex,
 * followIndex, commentVideoIndex, shareIndex), and the matching response later reads that field to
 * update the shared video list. The first video starts from a delayed handler message once its
 * view holder exists; later videos start when the snap helper settles on a new page. EventBus
 * events and activity results from other screens flip the like, collect, follow and share values
 * in the same list.
 */
package com.jalsatro.bxtrip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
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

import com.jalsatro.bxtrip.adapter.PagerSnapHelperAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.SharedFinishEvent;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.CommentDialog;
import com.jalsatro.bxtrip.home.ScenicCityActivity;
import com.jalsatro.bxtrip.home.ScenicVideoGridActivity;
import com.jalsatro.bxtrip.home.ShareDialog;
import com.jalsatro.bxtrip.home.adapter.PraiseListAdapter;
import com.jalsatro.bxtrip.home.explore.FlightDataWVActivity;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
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

/**
 * Acts as the listener for swipe refresh, the adapter's item actions, network results, the
 * long-click menu and player events, so all of these callbacks read and write the fields below.
 */
public class VideoFragment  extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, VideoLongClickDialogFragment.CollectCallback<TCVideoInfo>, ResultListener, VideoActionListener
        , ITXVodPlayListener
{
    /**
     * Log tag used only by the prepared-event branch of onPlayEvent.
     */
    private String TAG2="VideoFragment";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Works as a lock on page loading. loadVideos sends nothing while it is true, and only the
     * request-code-1 branches of onSuccess and onError clear it, so at most one feed request is in
     * flight.
     */
    private boolean loadingMore; // 是否正在加载中
    /**
     * One-based page number sent as currentPage. Scrolling near the end and onReload advance it,
     * onRefresh resets it to 1, and onRefreshData and onRetry reuse it unchanged.
     */
    private int page=1;
    LinearLayoutManager layoutManager;
    private PagerSnapHelperAdapter videoAdapter;
    private TXCloudVideoView cloudView;
    private TXVodPlayer player;
    private View loadingView;
    private ImageView coverImage;
    private LinearLayout countryLayout;
    /**
     * Adapter position of the video whose like request is pending; onLikeClick sets it, and
     * request code 3 in onSuccess and onError reads it.
     */
    private int likeIndex;
    /**
     * Row of the comment chosen by a long click, removed from the comment list when the delete
     * request succeeds.
     */
    private int commentIndex;
    /**
     * Adapter position of the page the snap helper last targeted. It is used to pick the URL in
     * findSnapView and onResume, and a negative value is mapped to 0 in findSnapView.
     */
    private int snapIndex;
    /**
     * Set by findTargetSnapPosition when a fling targets a new page, and consumed by findSnapView,
     * which then swaps the player to that page.
     */
    private boolean snapChanged;
    /**
     * Decides in onSuccess whether a fetched page replaces the list (true) or is appended to the
     * adapter's current list (false); it also lets a refresh start the first video.
     */
    private boolean isRefreshing; // 是否点击的刷新
    private int followIndex;
    /**
     * Position of the video whose comment sheet is open; deleteComment, the request-code-6 branch
     * and CommentSentHandler all count comments against it.
     */
    private int commentVideoIndex = 0;
    private BottomSheetDialog commentDialog;
    private PraiseListAdapter commentAdapter;
    /**
     * Page number for comment requests, reset to 1 when a sheet opens and incremented when the
     * comment list is scrolled to its last row.
     */
    private int commentPage;
    private TextView commentCountView;
    private int shareIndex;
    /**
     * Records whether handler message 1 actually started playback. onResume and restorePlayback
     * use it to choose between resuming the existing player and starting a video.
     */
    private boolean autoPlay;
    private View rootView;
    /**
     * Uses the no-argument Handler, which binds to the looper of the thread that constructs the
     * fragment. Message 1 carries a play URL and binds the player to item 0; message 2 carries
     * text for showResultDialog.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    // Right after notifyDataSetChanged, position 0 may not be laid out yet, so the
                    // holder can be null. In that case the same URL is reposted after 1000 ms and
                    // retried until the holder exists.
                    PagerSnapHelperAdapter.ViewHolder viewHolder = (PagerSnapHelperAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                    if (viewHolder == null)
                    {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message, 1000);
                        return;
                    }
                    coverImage = viewHolder.coverImage;
                    cloudView = viewHolder.playerView;
                    String place = videoAdapter.getVideos().get(0).getScenicCity();
                    // An empty scenic city leaves countryLayout null, so the pause, resume and
                    // toggle code skips the country strip for this item.
                    if (place.equals(""))
                    {
                        countryLayout = null;
                    } else
                    {
                        countryLayout = viewHolder.countryLayout;
                    }
                    String videoUrl = (String) msg.obj;
                    // Creates a new player on item 0's video view, then repoints the call-state
                    // listener's weak reference at it, so call muting follows the current player.
                    player = videoAdapter.createVodPlayer(cloudView);
                    bindPhoneStateListener();
                    // The casts require the parent to be HomeFragment and the host to be
                    // MainActivity. Playback starts only when the parent shows tab 1, the activity
                    // shows tab 0, the activity is not paused and the parent is not launching.
                    // Otherwise the player is prepared but idle, and autoPlay stays false.
                    int currentTabIndex=((HomeFragment)getParentFragment()).getCurrentTab();
                    boolean isLaunching=((HomeFragment)getParentFragment()).isLaunching();
                    int tabIndex=((MainActivity)getActivity()).getTabIndex();
                    boolean isPaused=((MainActivity)getActivity()).isPaused();
                    if(currentTabIndex==1&&tabIndex==0&&!isPaused&&!isLaunching)
                    {
                        autoPlay=true;
                        playVideo(videoUrl);
                    }else
                    {
                        autoPlay=false;
                    }

                    break;
                case 2:
                    // A message with no object still shows a dialog, with empty text.
                    String resultWords = "";
                    if (msg.obj != null)
                    {
                        resultWords = msg.obj.toString();
                    }
                    showResultDialog(resultWords);
                    break;
            }
        }
    };
    public static VideoFragment newInstance()
    {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached across view re-creation. The first time, it is inflated,
        // wired up and loads page 1. Later, the cached view is detached from its old parent first,
        // because a view that still has a parent cannot be added to another one.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            initViews();
            registerPhoneStateListener();
            refreshLayout.setRefreshing(true);
            loadVideos(1);
        } else
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        // Registered on each onCreateView and unregistered in onDestroyView, so the subscriptions
        // follow the view's lifetime.
        EventBus.getDefault().register(this);
        return rootView;
    }
    // 获取首页视频列表
    private void loadVideos(int page)
    {
        // When a load is already pending, the call is dropped, not queued. Otherwise the given
        // page is requested with pageSize 10 and the logged-in user name, and the result returns
        // as request code 1.
        if(!loadingMore)
        {
            loadingMore=true;
            Map<String, Object> params = new HashMap<>();
            params.put("currentPage", page);
            params.put("pageSize", 10);
            // Unlike the like and follow paths, an empty user name is still sent here, so the feed
            // loads without a login.
            UserBean userBean = AppUtils.loadLoginUser(getActivity());
            String userName = userBean.getUserName();
            params.put("userName",userName);
            RequestManager requestManager = new RequestManager();
            ApiService service = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
            requestManager.enqueue(service.getAllVideos(params), this, 1);
        }
    }

    private void followUser()
    {
        // Reads followIndex, which onFollowClick sets just before calling. With no logged-in user
        // it only shows a toast; otherwise the result returns as request code 4.
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String userName = userBean.getUserName();
        if (userName.equals(""))
        {
            ToastUtils.showToast(getActivity(), "您还未登录~");
            return;
        }
        TCVideoInfo tcVideoInfo = videoAdapter.getVideos().get(followIndex);
        String followedUser = tcVideoInfo.getUserName();
        Map<String, Object> params = new HashMap<>();
        params.put("follow", userName);
        params.put("followed", followedUser);
        params.put("userName", userName);
        RequestManager requestManager = new RequestManager();
        // The token and absTk of the stored user go into the Retrofit instance that builds the
        // service, and the call is enqueued with this fragment as listener.
        ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class);
        RequestManager manager = new RequestManager();
        manager.enqueue(service.followVideo(params), this, 4);
    }

    private void loadComments(TCVideoInfo tcVideoInfo)
    {
        // Sends commentPage as it stands, so callers set it first: showCommentDialog resets it to
        // 1 and the list's scroll listener increments it. Results are appended to the sheet's list
        // under request code 5.
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String userName = userBean.getUserName();
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", commentPage);
        params.put("pageSize", 10);
        String videoId = tcVideoInfo.getSerial();
        params.put("videoId", videoId);
        params.put("userName", userName);
        params.put("videoUser", tcVideoInfo.getUserName());
        RequestManager requestManager = new RequestManager();
        ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class);
        RequestManager manager = new RequestManager();
        manager.enqueue(service.queryComments(params), this, 5);
    }

    private void deleteComment(String commentId)
    {
        // Works on the video at commentVideoIndex. Only the comment id, type "0" and the user name
        // are sent; on success, request code 6 removes the row at commentIndex.
        TCVideoInfo tcVideoInfo = videoAdapter.getVideos().get(commentVideoIndex);
        String videoId = tcVideoInfo.getSerial();
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String userName = userBean.getUserName();
        Map<String, Object> params = new HashMap<>();
        params.put("id",commentId);
        params.put("type","0");
        params.put("userName",userName);
        RequestManager requestManager = new RequestManager();
        ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class);
        requestManager.enqueue(service.removeComment(params), this, 6);
    }

    private void recordShare(TCVideoInfo tcVideoInfo)
    {
        // Reports a share under request code 7. It is called from HandleShareFinishEvent after the
        // local relay count has already been raised by one.
        String videoId = tcVideoInfo.getSerial();
        String videoUserName = tcVideoInfo.getUserName();
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String userName = userBean.getUserName();

        Map<String, Object> params = new HashMap<>();
        params.put("videoId",videoId);
        params.put("videoUserName",videoUserName);
        params.put("userName",userName);

        RequestManager requestManager = new RequestManager();
        ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class);
        requestManager.enqueue(service.relayVideo(params), this, 7);
    }


    private void likeVideo(TCVideoInfo tcVideoInfo)
    {
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String userName = userBean.getUserName();
        // Liking needs a logged-in user name; without one, only a toast is shown.
        if (userName.equals(""))
        {
            ToastUtils.showToast(getActivity(), "请先登录~");
            return;
        }
        // 1.取消点赞 0.点赞
        boolean isLike = tcVideoInfo.isLike();
        // The type follows the current flag, per the comment above: an already-liked video sends 1
        // to cancel, and an unliked one sends 0. The flag itself changes only when the
        // request-code-3 response arrives.
        int type = 0;
        if (isLike)
        {
            type = 1;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("likeClass", 0);
        params.put("type", type);
        params.put("userName", userName);

        params.put("videoId", tcVideoInfo.getSerial());
        params.put("videoUserName", tcVideoInfo.getUserName());
        RequestManager requestManager = new RequestManager();
        ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class);
        // The response updates the row at likeIndex, not this object directly; onLikeClick sets
        // both from the same click, so they name the same video.
        requestManager.enqueue(service.likeUser(params), this, 3);

    }

    @Override
    protected void onReload()
    {
        super.onReload();
        // Moves to the next page, but isRefreshing is set, so onSuccess replaces the list with
        // that page alone and handler message 1 plays its first item. For example, from page 2 it
        // loads page 3 and shows only page 3's videos.
        page++;
        stopPlayer(true);
        isRefreshing = true;
        loadVideos(page);
    }

    @Override
    public void onRefreshData()
    {
        super.onRefreshData();
        // Empties the list and stops playback, but keeps the current page number, so the same page
        // is fetched again as a fresh list.
        videoAdapter.setVideos(new ArrayList<>());
        videoAdapter.notifyDataSetChanged();
        stopPlayer(true);
        isRefreshing = true;
        refreshLayout.setRefreshing(true);
        loadVideos(page);
    }

    private void initViews()
    {
        recyclerView = rootView.findViewById(R.id.frg_RecyclerView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frg_swipeRefreshLayout);
        // Places the refresh spinner from offset 0 down to 100 pixels, without scaling.
        refreshLayout.setProgressViewOffset(false, 0, 100);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // The scroll listener holds its own last-visible position. onScrolled updates it and
            // the idle branch reads it.
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState)
                {
                    // RecyclerView reports 0 when scrolling stops. If any of the last three items
                    // is visible, the next page loads. For example, with 10 items totalCount is 7,
                    // so stopping with item 7, 8 or 9 visible requests the next page.
                    case 0:
                        try
                        {
                            // 快滑到底部时加载下一页
                            if(!loadingMore)
                            {
                                int totalCount=videoAdapter.getItemCount()-3;
                                if (lastVisibleItem >= totalCount)
                                {
                                    page++;
                                    isRefreshing = false;
                                    loadVideos(page);
                                }
                            }
                            // Restarts the music icon's frame animation on the fully visible page.
                            // If the icon's drawable is not an AnimationDrawable, the cast throws
                            // and the catch below only prints it.
                            int snapPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                            PagerSnapHelperAdapter.ViewHolder viewHolder = (PagerSnapHelperAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(snapPosition);
                            if (viewHolder != null)
                            {
                                if (viewHolder.musicImage != null)
                                {
                                    viewHolder.musicImage.clearAnimation();
                                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.musicImage.getDrawable();
                                    if (animationDrawable != null)
                                    {
                                        animationDrawable.start();
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    // This constant equals 1, the value RecyclerView also reports when the user
                    // starts dragging. This branch therefore stops the music animation of the page
                    // being left as soon as a drag begins.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        try
                        {
                            int snapPosition2 = layoutManager.findFirstCompletelyVisibleItemPosition();
                            PagerSnapHelperAdapter.ViewHolder vh= (PagerSnapHelperAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(snapPosition2);
                            if (vh != null)
                            {
                                if (vh.musicImage != null)
                                {
                                    vh.musicImage.clearAnimation();
                                    AnimationDrawable animationDrawable = (AnimationDrawable) vh.musicImage.getDrawable();
                                    if (animationDrawable != null)
                                    {
                                        animationDrawable.stop();
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                try
                {
                    // Refreshed on every scroll delta, so the idle branch sees the position from
                    // the final frame.
                    LinearLayoutManager layoutManager2 = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = layoutManager2.findLastVisibleItemPosition();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        // findTargetSnapPosition runs on a fling and records whether a new page was chosen.
        // findSnapView, which the helper calls while settling, consumes that flag and switches
        // playback.
        new PagerSnapHelper()
        {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
            {
                //一次只滑动一页
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // The flag ends true only when the target differs from snapIndex and lies below
                // the item count. For example, with snapIndex 2 and 10 items, a fling to 3 sets
                // snapIndex to 3 and the flag to true; a fling that stays on 2 leaves it false.
                if (snapIndex == position)
                {
                    snapChanged = false;
                } else
                {
                    snapChanged = true;
                }
                if (snapChanged && position < videoAdapter.getItemCount())
                {
                    snapIndex = position;
                    snapChanged = true;
                } else
                {
                    snapChanged = false;
                }
                return position;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager)
            {
                View v = super.findSnapView(layoutManager);
                if (v != null)
                {
                    // The flag is cleared before switching, so later findSnapView calls on the
                    // same page do not restart it. The cover is shown again until onPlayEvent
                    // receives event 2003 for the new video, which hides it.
                    if (snapChanged)
                    {
                        snapChanged=false;
                        coverImage = v.findViewById(R.id.player_iv_cover);
                        if(coverImage.getVisibility()==View.GONE)
                            coverImage.setVisibility(View.VISIBLE);
                        cloudView = v.findViewById(R.id.player_cloud_view);
                        // The country strip is looked up only when the index is inside the list. A
                        // negative index reads item 0 and is reset to 0, so the URL lookup below
                        // also uses item 0.
                        if(videoAdapter.getVideos()!=null&&snapIndex<videoAdapter.getVideos().size())
                        {
                            String place;
                            if (snapIndex < 0)
                            {
                                place = videoAdapter.getVideos().get(0).getScenicCity();
                                snapIndex = 0;
                            } else
                            {
                                place = videoAdapter.getVideos().get(snapIndex).getScenicCity();
                            }
                            if (place.equals(""))
                            {
                                countryLayout = null;
                            } else
                            {
                                countryLayout = v.findViewById(R.id.item_player_country_layout);
                            }
                        }
                        // The old player is stopped with its last frame cleared, and the loading
                        // overlay is hidden, before a new player is created on this page's video
                        // view and rebound to the call listener.
                        stopPlayer(true);
                        if(loadingView!=null)
                        {
                            loadingView.setVisibility(View.GONE);
                        }
                        player = videoAdapter.createVodPlayer(cloudView);
                        bindPhoneStateListener();
                        // Unlike handler message 1, this path does not check the tab or pause
                        // state before starting the snapped item's URL.
                        playVideo(videoAdapter.getVideos().get(snapIndex).getPlayUrl());
                    }
                }
                return v;
            }
        }.attachToRecyclerView(recyclerView);
        // The scroll listener registered above reads this field. It is assigned here, before any
        // scroll event can be delivered.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each item gets the full screen width and height, so one item fills one page of the
        // pager.
        int screenWidth = DensityUtils.getScreenWidth((BaseActivity) getActivity());
        int itemWidth = screenWidth;
        int screenHeight = DensityUtils.getScreenHeight((BaseActivity) getActivity());
        int deviceHeight = screenHeight;
        videoAdapter = new PagerSnapHelperAdapter(new ArrayList(), deviceHeight, itemWidth, getActivity());
        recyclerView.setAdapter(videoAdapter);
        // The adapter reports player events to onPlayEvent and item taps to the
        // VideoActionListener methods here.
        videoAdapter.setVodListener(this);
        videoAdapter.setItemClickListener(this);
    }

    public void pausePlayer(){
        // Pauses both rendering and playback without stopping, so a later resume continues from
        // the same position.
        if (cloudView != null) {
            cloudView.onPause();
        }
        if (player != null) {
            player.pause();
        }
    }

    private void resumePlayer(){
        if (player != null) {
            player.resume();
        }
    }
    protected void stopPlayer(boolean clearLastFrame) {
        // Failures are printed rather than thrown, so teardown code that calls this keeps going.
        try
        {
            if (player != null)
            {
                player.stopPlay(clearLastFrame);
            }

            if (player != null)
            {
                player.stopPlay(true);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void registerPhoneStateListener()
    {
        // Runs from the first onCreateView, while player is still null, so the listener starts
        // with an empty weak reference that bindPhoneStateListener fills later. Listening goes
        // through the application context, not the activity.
        if (phoneStateListener == null)
        {
            phoneStateListener = new PlayerPhoneStateListener(player);

        }
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void bindPhoneStateListener()
    {
        // instanceof is false for null, so this does nothing before registerPhoneStateListener has
        // run.
        if (phoneStateListener instanceof PlayerPhoneStateListener)
        {
            ((PlayerPhoneStateListener) phoneStateListener).playerRef = new WeakReference<TXVodPlayer>(player);
        }
    }
    private PhoneStateListener phoneStateListener = null;

    // 来电时静音，挂断后恢复声音
    static class PlayerPhoneStateListener extends PhoneStateListener
    {
        /**
         * Held weakly, so this static listener, which stays registered with the system service,
         * does not keep a dropped player alive. Each call-state case checks for a cleared
         * reference.
         */
        WeakReference<TXVodPlayer> playerRef;

        public PlayerPhoneStateListener(TXVodPlayer vodplayer)
        {
            playerRef = new WeakReference<TXVodPlayer>(vodplayer);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and off-hook both mute; idle unmutes. Any other state leaves the volume as
            // it is.
            TXVodPlayer player = playerRef.get();
            switch (state)
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null)
                    {
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null)
                    {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null)
                    {
                        player.setMute(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onRefresh()
    {
        // The swipe gesture starts a full reset: back to page 1, stop playback, destroy the
        // current video view, hide the overlay and empty the list before loading. isRefreshing
        // makes the first result start item 0.
        page = 1;
        stopPlayer(true);
        if (cloudView != null)
        {
            cloudView.onDestroy();
            cloudView = null;
        }
        if(loadingView!=null)
        {
            loadingView.setVisibility(View.GONE);
        }
        videoAdapter.setVideos(new ArrayList<>());
        videoAdapter.notifyDataSetChanged();
        isRefreshing = true;
        loadVideos(page);

    }

    @Override
    public void onPlayToggle(int position, View loadingView)
    {
        // Does nothing before a player exists. The tapped item's overlay is stored so that
        // onPause, onResume and onPlayEvent can show or hide it later. A pause shows the overlay
        // and the country strip; a resume hides both.
        if(player!=null)
        {
            this.loadingView=loadingView;
            if(player.isPlaying())
            {
                pausePlayer();
                loadingView.setVisibility(View.VISIBLE);
                if(countryLayout==null)
                    return;
                countryLayout.setVisibility(View.VISIBLE);
            }else
            {
                loadingView.setVisibility(View.GONE);
                player.resume();
                if(countryLayout==null)
                    return;
                countryLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public <T> void onVideoLongClick(int position, T data)
    {
        // An empty token sends the user to LoginActivity. Otherwise the data is cast to
        // TCVideoInfo and the menu opens; null data does nothing.
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String token = userBean.getToken();
        if (token.equals(""))
        {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else
        {
            if(data!=null)
            {
                TCVideoInfo tcVideoInfo = (TCVideoInfo) data;
                showLongClickMenu(tcVideoInfo);
            }
        }
    }

    private void showLongClickMenu(TCVideoInfo tcVideoInfo)
    {
        VideoLongClickDialogFragment fragDialog = new VideoLongClickDialogFragment();
        Bundle bundle = new Bundle();
        // The video goes to the dialog as a Serializable under "DataBean", with this fragment as
        // callback, so onCollected and onCancel come back here.
        bundle.putSerializable("DataBean", tcVideoInfo);
        fragDialog.setArguments(bundle);

        fragDialog.setCallback(this);
        FragmentManager mFragmentManager = this.getFragmentManager();

        fragDialog.show(mFragmentManager, "VideoLongClickDialogFragment");
    }

    @Override
    public void onCollected(TCVideoInfo tcVideoInfo)
    {
        List<TCVideoInfo> videos = videoAdapter.getVideos();
        if (tcVideoInfo != null && videos != null)
        {
            for (int i = 0; i < videos.size(); i++)
            {
                // Matches by serial and stops at the first match. The message is chosen before the
                // flag flips: a video that was collected shows the uncollect text, and then its
                // flag is inverted.
                if (videos.get(i).getSerial().equals(tcVideoInfo.getSerial()))
                {
                    String str = "";
                    if (videos.get(i).isCollect())
                    {
                        str = getActivity().getResources().getString(R.string.txt_disscollect_success);
                    } else
                    {
                        str = getActivity().getResources().getString(R.string.txt_collect_success);
                    }
                    showResultDialog(str);
                    videos.get(i).setCollect(!videos.get(i).isCollect());
                    videoAdapter.setVideos(videos);
                    videoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 弹出提示，1.5秒后自动关闭
     */
    private void showResultDialog(String result)
    {
        // The content view is set on the window after show(), replacing the dialog's default
        // layout. The dialog closes itself 1500 ms later through a handler created on the calling
        // thread.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.PlayAndLookDialogStyle22).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_colloct_success);
        TextView tvText = (TextView) window.findViewById(R.id.tv_text);
        tvText.setText(result);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                alertDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * Cancelling the long-click menu needs no action here.
     */
    @Override
    public void onCancel(int result)
    {
    }

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Acts only when the host shows tab 0 and the parent shows tab 1. The casts, and a
            // null player in the else branch, throw into the catch below, which only logs.
            int tabIndex=((MainActivity)getActivity()).getTabIndex();
            int currentTab=((HomeFragment)getParentFragment()).getCurrentTab();
            if(tabIndex==0&&currentTab==1)
            {
                // If playback had started, the existing player is resumed and the overlays hidden.
                // Otherwise the snapped item's URL is started on the current video view.
                if(autoPlay)
                {
                    if (cloudView != null)
                    {
                        cloudView.onResume();
                    }
                    if (player != null)
                    {
                        player.resume();
                    }
                    if(countryLayout!=null)
                        countryLayout.setVisibility(View.GONE);
                    if(loadingView!=null)
                        loadingView.setVisibility(View.GONE);
                }else
                {
                    if (cloudView != null)
                    {
                        player.setPlayerView(cloudView);
                        playVideo(videoAdapter.getVideos().get(snapIndex).getPlayUrl());
                    }
                }

            }
            // Redraws every item so that like and collect changes made on other screens, already
            // written into the list by the EventBus handlers, appear on return.
            if(videoAdapter!=null)
            {
                Log.v("onResume","--------->>完成收藏、点赞后处理数据同步 info=");
                videoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e)
        {
            Log.i("--->"," video   e "+e);
            e.printStackTrace();
        }
    }

    private void playVideo(String videoUrl)
    {
        // A null player or a start failure is printed and swallowed, so callers continue even when
        // nothing plays.
        try
        {
            player.startPlay(videoUrl);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Tears down in order: destroy the video view, stop and drop the player, stop call-state
        // listening with LISTEN_NONE, then remove every pending handler message, so a queued
        // message 1 cannot run after destruction.
        try
        {
            if (cloudView != null)
            {
                cloudView.onDestroy();
                cloudView = null;
            }
            stopPlayer(true);
            player = null;
            if (phoneStateListener != null)
            {
                TelephonyManager telephonymanager = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                telephonymanager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
            }
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onSuccess(Object result, int reqCode)
    {
        // The result is assumed to be a Map. A "code" of "00000" counts as success in every
        // branch, and a missing code reads as "".
        Map<String, Object> map = (Map<String, Object>) result;
        if (reqCode == 1)
        {
            String code = map.get("code") == null ? "" : map.get("code").toString();
            if (code.equals("00000"))
            {
                // Missing data becomes an empty list. On a refresh the rows go into a new list;
                // otherwise they are appended to the adapter's current list in place.
                List<Map<String, Object>> data = map.get("data") == null ? new ArrayList<>() : (List<Map<String, Object>>) map.get("data");
                List<TCVideoInfo> videos = null;
                if (isRefreshing)
                {
                    videos = new ArrayList<>();
                } else
                {
                    videos = videoAdapter.getVideos();
                }
                for (Map<String, Object> eachMap : data)
                {
                    TCVideoInfo tcVideoInfo = new TCVideoInfo();
                    tcVideoInfo.setItemType(1);
                    // Absent fields default to "" for text, false for flags and 0 for counts, so
                    // no TCVideoInfo field is left null.
                    String cover = eachMap.get("cover") == null ? "" : eachMap.get("cover").toString();
                    String headImg = eachMap.get("headImg") == null ? "" : eachMap.get("headImg").toString();
                    String createTime = eachMap.get("createTime") == null ? "" : eachMap.get("createTime").toString();
                    String nickName = eachMap.get("nickname") == null ? "" : eachMap.get("nickname").toString();
                    String title = eachMap.get("name") == null ? "" : eachMap.get("name").toString();
                    String text = eachMap.get("description") == null ? "" : eachMap.get("description").toString();
                    String videoClass = eachMap.get("type") == null ? "" : eachMap.get("type").toString();
                    String videoUrl = eachMap.get("url") == null ? "" : eachMap.get("url").toString();
                    String activity = eachMap.get("musicName") == null ? "" : eachMap.get("musicName").toString();
                    String userName = eachMap.get("userName") == null ? "" : eachMap.get("userName").toString();
                    String scenicName = eachMap.get("scenicName") == null ? "" : eachMap.get("scenicName").toString();
                    String scenicCode = eachMap.get("scenicCode") == null ? "" : eachMap.get("scenicCode").toString();
                    String scenicCity = eachMap.get("scenicCity") == null ? "" : eachMap.get("scenicCity").toString();
                    boolean isLike = eachMap.get("isLike") == null ? false : (boolean) eachMap.get("isLike");
                    boolean isCollect = eachMap.get("isCollect") == null ? false : (boolean) eachMap.get("isCollect");
                    boolean hasFollow = eachMap.get("hasFollow") == null ? false : (boolean) eachMap.get("hasFollow");
                    // Counts are cast to Double, so the response must carry them as Double; any
                    // other number type throws ClassCastException. For example, a likeCount of
                    // 12.0 becomes 12.
                    Double dLikeCount = eachMap.get("likeCount") == null ? 0 : (Double) eachMap.get("likeCount");
                    long likeCount = dLikeCount.longValue();
                    String videoId = eachMap.get("serial") == null ? "" : eachMap.get("serial").toString();
                    Double dCommentCount = eachMap.get("commentSum") == null ? 0 : (Double) eachMap.get("commentSum");
                    int commentCount = dCommentCount.intValue();
                    Double relaySum = eachMap.get("relaySum") == null ? 0 : (Double) eachMap.get("relaySum");
                    int relaySum2 = relaySum.intValue();
                    tcVideoInfo.setNickname(nickName);
                    tcVideoInfo.setCover(cover);
                    tcVideoInfo.setCreateTime(createTime);
                    tcVideoInfo.setPlayUrl(videoUrl);
                    tcVideoInfo.setDescription(text);
                    tcVideoInfo.setMusicName(activity);
                    tcVideoInfo.setUserName(userName);
                    tcVideoInfo.setType(videoClass);
                    tcVideoInfo.setHeadImg(headImg);
                    tcVideoInfo.setName(title);
                    tcVideoInfo.setLike(isLike);
                    tcVideoInfo.setLikeCount(likeCount);
                    tcVideoInfo.setSerial(videoId);
                    tcVideoInfo.setFollow(hasFollow);
                    tcVideoInfo.setCommentSum(commentCount);
                    tcVideoInfo.setScenicName(scenicName);
                    tcVideoInfo.setScenicCode(scenicCode);
                    tcVideoInfo.setRelaySum(relaySum2);
                    tcVideoInfo.setScenicCity(scenicCity);
                    tcVideoInfo.setCollect(isCollect);
                    videos.add(tcVideoInfo);
                }
                videoAdapter.setVideos(videos);
                videoAdapter.notifyDataSetChanged();
                // Starts the first video only on a refresh or the first page, and only when the
                // list is not empty. Message 1 is posted 1000 ms later with item 0's URL.
                if ((isRefreshing || page == 1) && videoAdapter.getItemCount() > 0)
                {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = videos.get(0).getPlayUrl();
                    handler.sendMessageDelayed(msg, 1000);
                    refreshLayout.setRefreshing(false);
                }
            }
            // The spinner stops and the load lock is released after every request-code-1 response,
            // including ones whose code is not "00000".
            refreshLayout.setRefreshing(false);
            loadingMore = false;

        } else if (reqCode == 3)
        {
            String code = map.get("code") == null ? "" : map.get("code").toString();
            // The like response always applies to likeIndex. On success the flag flips and the
            // count moves by one; for example, a liked video with 5 likes becomes unliked with 4.
            List<TCVideoInfo> videos = videoAdapter.getVideos();
            TCVideoInfo tcVideoInfo = videos.get(likeIndex);
            boolean isLike = tcVideoInfo.isLike();
            long likeCount = tcVideoInfo.getLikeCount();
            if (code.equals("00000"))
            {
                if (isLike)
                {
                    videos.get(likeIndex).setLike(false);
                    videos.get(likeIndex).setLikeCount(likeCount - 1);
                } else
                {
                    videos.get(likeIndex).setLike(true);
                    videos.get(likeIndex).setLikeCount(likeCount + 1);
                }
                videoAdapter.setVideos(videos);
                videoAdapter.notifyDataSetChanged();
            } else if (code.equals("10011"))
            {
                videos.get(likeIndex).setLike(true);
                videos.get(likeIndex).setLikeCount(likeCount + 1);
                videoAdapter.setVideos(videos);
                videoAdapter.notifyDataSetChanged();
            } else if (code.equals("10006"))
            {
                ToastUtils.showLoginAgainToast(getActivity());
            } else
            {
                // For any other code the list is only redrawn, and the server's codeMsg, or a
                // default text, is shown as a toast.
                videoAdapter.setVideos(videos);
                videoAdapter.notifyDataSetChanged();
                String codeMsg = map.get("codeMsg") == null ? "操作失败，请稍后再试~" : map.get("codeMsg").toString();
                ToastUtils.showToast(getActivity(), codeMsg);
            }
        } else if (reqCode == 4)
        {
            String code = map.get("code") == null ? "" : map.get("code").toString();
            if (code.equals("00000"))
            {
                // Only the row at followIndex is marked as followed. HandleFocusFinishEvent, by
                // contrast, updates every video by the same user.
                List<TCVideoInfo> videos = videoAdapter.getVideos();
                videos.get(followIndex).setFollow(true);
                videoAdapter.setVideos(videos);
                videoAdapter.notifyDataSetChanged();
            } else if (code.equals("10006"))
            {
                ToastUtils.showLoginAgainToast(getActivity());
            } else
            {
                ToastUtils.showToast(getActivity(), "关注用户失败，请稍候再试~");
            }
        } else if (reqCode == 5)
        {
            String code = map.get("code") == null ? "" : map.get("code").toString();
            if (code.equals("00000"))
            {
                // A string in data is treated as no rows. New rows are appended to the sheet's
                // existing items, so later pages extend the list.
                Object rawData = map.get("data") == null ? new ArrayList<>() : map.get("data");
                List<Map<String, Object>> data;
                if(rawData instanceof String)
                {
                    data=new ArrayList<>();
                }else
                {
                    data = (List<Map<String, Object>>) rawData;
                }
                List<Map<String, Object>> comments = commentAdapter.getItems();
                comments.addAll(data);
                commentAdapter.setItems(comments);
                commentAdapter.notifyDataSetChanged();
            } else if (code.equals("10006"))
            {
                ToastUtils.showLoginAgainToast(getActivity());
            }
        } else if (reqCode == 6)
        {
            String code = map.get("code") == null ? "" : map.get("code").toString();
            if (code.equals("00000"))
            {
                // On success the video's comment count drops by one and the sheet header is
                // updated; for example, 8 becomes "(7)". Then the row at commentIndex, set by the
                // long click, is removed.
                List<Map<String,Object>> comments=commentAdapter.getItems();
                TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(commentVideoIndex);
                int commentCount=tcVideoInfo.getCommentSum()-1;
                videoAdapter.getVideos().get(commentVideoIndex).setCommentSum(commentCount);
                videoAdapter.notifyDataSetChanged();
                commentCountView.setText("("+commentCount+")");

                comments.remove(commentIndex);
                commentAdapter.setItems(comments);
                commentAdapter.notifyDataSetChanged();
                ToastUtils.showToast(getActivity(),"删除成功~");

            } else if (code.equals("10006"))
            {
                ToastUtils.showLoginAgainToast(getActivity());
            } else
            {
                ToastUtils.showToast(getActivity(),"删除失败，请稍候再试~");
            }
        }

    }

    @Override
    public void onError(int reqCode)
    {
        // A failed first page or refresh stops the spinner and shows a toast. Every failure under
        // this code releases the load lock.
        if (reqCode == 1)
        {
            if (page == 1 || isRefreshing)
            {
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(getActivity(), "暂无视频数据~");
            }
            loadingMore = false;

        } else if (reqCode == 3)
        {
            // A failed like changes no state. The toast text follows the current flag, and the
            // list is redrawn.
            List<TCVideoInfo> videos = videoAdapter.getVideos();
            TCVideoInfo tcVideoInfo = videos.get(likeIndex);
            boolean isLike = tcVideoInfo.isLike();
            long likeCount = tcVideoInfo.getLikeCount();
            if (isLike)
            {
                ToastUtils.showToast(getActivity(), "取消赞失败，请稍后再试~");
            } else
            {
                ToastUtils.showToast(getActivity(), "点赞失败，请稍后再试~");
            }
            videoAdapter.setVideos(videos);
            videoAdapter.notifyDataSetChanged();
        } else if (reqCode == 4)
        {
            ToastUtils.showToast(getActivity(), "关注用户失败，请稍候再试~");
        } else if (reqCode == 6)
        {
            ToastUtils.showToast(getActivity(), "删除失败，请稍候再试~");
        }
    }

    @Override
    public void onRetry()
    {
        // Like onRefresh, but it keeps the page number and also drops the player. It removes
        // pending message 1 so that an old URL cannot start after the list is cleared.
        super.onRetry();
        videoAdapter.setVideos(new ArrayList<>());
        videoAdapter.notifyDataSetChanged();
        if (cloudView != null)
        {
            cloudView.onDestroy();
            cloudView = null;
        }
        stopPlayer(true);
        player = null;
        handler.removeMessages(1);
        isRefreshing = true;
        refreshLayout.setRefreshing(true);
        loadVideos(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCollectFinishEvent(TCVideoInfo tcVideoInfo)
    {
        // EventBus delivers this on the main thread. Every video with the same serial is updated,
        // since the loop does not stop at the first match.
        if(tcVideoInfo!=null)
        {
            Log.v("start","--------->>完成收藏、点赞后处理数据同步 info="+tcVideoInfo);
            List<TCVideoInfo> videos=videoAdapter.getVideos();
            for(int i=0;i<videos.size();i++)
            {
                if(videos.get(i).getSerial().equals(tcVideoInfo.getSerial()))
                {
                    if(tcVideoInfo.getActionType().equals("isCollect"))
                    {
                        // The flag flips first, so the text describes the new state: now collected
                        // gives the collect text. The message is shown through handler message 2.
                        videos.get(i).setCollect(!videos.get(i).isCollect());

                            String str = "";
                            if (videos.get(i).isCollect())
                            {
                                str = getActivity().getResources().getString(R.string.txt_collect_success);
                            } else
                            {
                                str = getActivity().getResources().getString(R.string.txt_disscollect_success);
                            }
                            Message msg =new Message();
                            msg.what=2;
                            msg.obj=str;
                            handler.sendMessage(msg);
                    }else if(tcVideoInfo.getActionType().equals("isList"))
                    {
                        // Flips only the like flag, not the count. No redraw happens here;
                        // onResume's notifyDataSetChanged shows the change.
                        videos.get(i).setLike(!videos.get(i).isLike());
                        Log.v("end","--------->>完成收藏、点赞后处理数据同步 info="+videos.get(i));
                    }
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean eventBusFocusCallBackBean)
    {
        if(eventBusFocusCallBackBean!=null)
        {
            List<TCVideoInfo> videos=videoAdapter.getVideos();
            for(int i=0;i<videos.size();i++)
            {
                // Sets the follow flag on every video whose author equals the followed user in the
                // event.
                if(videos.get(i).getUserName().equals(eventBusFocusCallBackBean.getFollowed()))
                {
                    videos.get(i).setFollow(eventBusFocusCallBackBean.isFocus());
                }
            }
        }

    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void HandleShareFinishEvent(SharedFinishEvent sharedFinishEvent)
    {
        // Only type 1 is handled here. It raises the relay count of the video at shareIndex
        // locally, then reports the share to the server.
        int type=sharedFinishEvent.getType();
        if(type==1)
        {
            Log.v("eventbus","推荐页");
            TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(shareIndex);
            int relayCount=tcVideoInfo.getRelaySum();
            tcVideoInfo.setRelaySum(relayCount+1);
            videoAdapter.notifyDataSetChanged();
            recordShare(tcVideoInfo);
        }

    }

    @Override
    public void onScenicClick(int position)
    {
        // Opens the scenic grid with the video's scenic name, code and city, and an empty
        // introduction.
        TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(position);
        String scenicName=tcVideoInfo.getScenicName();
        String scenicCode=tcVideoInfo.getScenicCode();
        Intent intent=new Intent(getActivity(),ScenicVideoGridActivity.class);
        intent.putExtra("scenicName",scenicName);
        intent.putExtra("introduce","");
        intent.putExtra("scenicCode",scenicCode);
        String cityName=tcVideoInfo.getScenicCity();
        intent.putExtra("cityName",cityName);
        startActivity(intent);
    }

    @Override
    public void onAvatarClick(int position)
    {
        // The follow flag is sent under both "hasFollow" and "isLike". The position goes along so
        // that onActivityResult can mark the returned row, under request code 1109.
        TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(position);
        Intent intent=new Intent(getActivity(), UserPagerActivity.class);
        String anchorName=tcVideoInfo.getUserName();
        boolean hasFollow=tcVideoInfo.isFollow();
        intent.putExtra("hasFollow", tcVideoInfo.isFollow());
        intent.putExtra("isLike",hasFollow);
        intent.putExtra("position",position);
        intent.putExtra("userName",anchorName);
        startActivityForResult(intent,1109);
    }

    @Override
    public void onLikeClick(TCVideoInfo tcVideoInfo,int index)
    {
        Log.i("--->","点赞回调事件:"+index);
        // The index must be stored before the request is sent, because the response code branch
        // reads likeIndex to find the row.
        likeIndex = index;
        likeVideo(tcVideoInfo);
    }

    @Override
    public void onFollowClick(int position)
    {
        followIndex = position;
        followUser();
    }

    @Override
    public void onCommentClick(int position)
    {
        // Stored so that comment deletes and sent comments adjust the count of this video.
        commentVideoIndex=position;
        TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(position);
        showCommentDialog(tcVideoInfo);
    }

    @Override
    public void onShareClick(int position)
    {
        // Stores the position and sets the static SharedFinishEvent.CURRENT_PAGE to 1.
        // HandleShareFinishEvent acts only on events whose type is 1.
        shareIndex=position;
        SharedFinishEvent.CURRENT_PAGE=1;
        TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(position);
        IWXAPI wxApi=((BxApplication) getActivity().getApplication()).getWxApi();
        ShareDialog shareDialog=new ShareDialog(getActivity(),tcVideoInfo,wxApi);
        shareDialog.show();
        Log.v("VideoFragment","------------>>VideoFragment click分享 tcVideoInfo="+tcVideoInfo.toString());
    }
    private void showCommentDialog(TCVideoInfo tcVideoInfo)
    {
        // Each call builds a new sheet and replaces commentAdapter and commentCountView, so
        // comment responses always update the sheet opened most recently.
        commentDialog = new BottomSheetDialog(getActivity());
        View commentView =  getLayoutInflater().inflate(R.layout.layout_evaluate_dialog,null);

        int commentCount=tcVideoInfo.getCommentSum();
        commentCountView=commentView.findViewById(R.id.frg_evl_num);
        commentCountView.setText("("+commentCount+")");

        // The sheet is two thirds of the device height, with integer division first. For example,
        // 1920 gives 1920/3 = 640, then 640*2 = 1280.
        commentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDeviceHeight(getActivity())/3*2));
        List<Map<String,Object>> comments=new ArrayList<>();

        commentView.findViewById(R.id.frg_evl_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commentDialog.dismiss();
            }
        });
        ListView listView=commentView.findViewById(R.id.evl_list_view);
        commentAdapter=new PraiseListAdapter(getActivity(),comments);
        listView.setAdapter(commentAdapter);
        commentAdapter.setOwner(commentAdapter);
        // At the top of the list the parent may intercept the drag; otherwise the list keeps it.
        // Returning false lets the list still handle the touch itself.
        listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 列表未到顶部时不让外层拦截滑动
                if(!listView.canScrollVertically(-1))
                {
                    listView.requestDisallowInterceptTouchEvent(false);
                }else
                {
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // When the last row is visible and scrolling stops, the next comment page loads.
                // For example, with 10 rows this fires at position 9, and it fires again each time
                // the list stops there.
                if(view.getLastVisiblePosition() == view.getCount() -1 &&  scrollState == SCROLL_STATE_IDLE)
                {
                    commentPage++;
                    loadComments(tcVideoInfo);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping a row opens a CommentDialog in mode 1, with the comment's id and
                // nickname; empty strings replace missing fields.
                Map<String,Object> comment=commentAdapter.getItemAt(position);
                String commentId=comment.get("commentId")==null?"":comment.get("commentId").toString();
                String name=comment.get("nickname")==null?"":comment.get("nickname").toString();
                CommentDialog commentDialog = new CommentDialog(getActivity(),"",tcVideoInfo,1,commentId,name);
                commentDialog.setListener(new CommentSentHandler());
                commentDialog.show();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The owner is read with toString and no null check, so a row without "userName"
                // throws. The delete permission is checked only after confirmation: the user must
                // be the video's author or the comment's author.
                Map<String,Object> comment=commentAdapter.getItemAt(position);
                String owner = comment.get("userName").toString();
                UserBean userBean=AppUtils.loadLoginUser(getActivity());
                String name = userBean.getUserName();
                String commentId=comment.get("commentId")==null?"":comment.get("commentId").toString();
                commentIndex=position;
                ConfirmDialog deleteDialog=new ConfirmDialog(getActivity());
                deleteDialog.setOnConfirmListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (name.equals(tcVideoInfo.getUserName())||name.equals(owner))
                        {
                            deleteComment(commentId);
                        } else
                        {
                            ToastUtils.showToast(getActivity(), "不能删除他人的评论~");
                        }
                    }
                });
                deleteDialog.show();
                // Returning true consumes the long click, so the item click handler does not also
                // run.
                return true;
            }
        });

        TextView textView=commentView.findViewById(R.id.frg_evl_text);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the composer in mode 0 with the current draft. When the dialog closes, its
                // text is copied back, so an unsent draft stays in the box.
                String sent=textView.getText().toString();
                CommentDialog dialog=new CommentDialog(getActivity(),sent,tcVideoInfo,0,"","");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        String sent=dialog.getCommentText();
                        textView.setText(sent);
                    }
                });
                dialog.setListener(new CommentSentHandler());
                dialog.show();
            }
        });

        commentDialog.setContentView(commentView);
        commentDialog.getWindow().setSoftInputMode(48);
        commentDialog.show();

        // The page counter is reset and the first page requested after the sheet is shown, and the
        // rows are appended to the sheet's empty list.
        commentPage=1;
        loadComments(tcVideoInfo);
    }

    class CommentSentHandler implements com.jalsatro.bxtrip.home.callback.VideoActionListener
    {
        /**
         * After a comment is sent, the sheet closes and the count of the video at
         * commentVideoIndex rises by one; for example, 7 becomes 8.
         */
        @Override
        public void onVideoAction(TCVideoInfo tcVideoInfo, String content)
        {
            commentDialog.dismiss();
            List<TCVideoInfo> videos=videoAdapter.getVideos();
            int commentCount=videos.get(commentVideoIndex).getCommentSum();
            videos.get(commentVideoIndex).setCommentSum(commentCount+1);
            videoAdapter.setVideos(videos);
            videoAdapter.notifyDataSetChanged();
        }
    }
    public void restorePlayback()
    {
        // If playback had started, the existing player resumes and the overlays hide. Otherwise
        // message 1 is sent at once with item 0's URL, which repeats the setup and its tab checks.
        if (autoPlay)
        {
            if (cloudView != null)
            {
                cloudView.onResume();
            }
            if (player != null)
            {
                player.resume();
            }
            if(countryLayout!=null)
                countryLayout.setVisibility(View.GONE);
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);

        } else
        {
            if (cloudView != null)
            {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = videoAdapter.getVideos().get(0).getPlayUrl();
                handler.sendMessage(msg);
            }
        }
    }
    @Override
    public void onPause()
    {
        // Pausing also shows the country strip and the overlay, matching what a tap pause shows.
        // Errors are printed and not thrown.
        super.onPause();
        try
        {
            pausePlayer();
            if(countryLayout!=null)
                countryLayout.setVisibility(View.VISIBLE);
            if(loadingView!=null)
                loadingView.setVisibility(View.VISIBLE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onCityClick(int position)
    {
        // Opens the city screen for the video's scenic city.
        TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(position);
        String city=tcVideoInfo.getScenicCity();
        Intent intent=new Intent(getActivity(), ScenicCityActivity.class);
        intent.putExtra("cityName",city);
        startActivity(intent);
    }

    @Override
    public void onFlightClick(int position)
    {
        // Requires a logged-in user name. The trip runs from the application's located city to the
        // video's scenic city.
        TCVideoInfo tcVideoInfo=videoAdapter.getVideos().get(position);
        String city=tcVideoInfo.getScenicCity();

        String cityLocation=((BxApplication) getActivity().getApplication()).getLocation().getCity();
        if(TextUtils.isEmpty(AppUtils.getLoginUser().getUserName()))
        {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else
        {
            Intent intent=new Intent(getActivity(), FlightDataWVActivity.class);
            intent.putExtra("fromCityName",cityLocation);
            intent.putExtra("toCityName",city);
            startActivity(intent);
        }
    }

    /**
     * View clicks need no action here; item actions arrive through the adapter callbacks instead.
     */
    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1109, sent from onAvatarClick, is handled. Whenever data is returned, the row
        // at the returned position is marked as followed, whatever the result code.
        if(data!=null&&requestCode==1109)
        {
            int position=data.getIntExtra("position",-1);
            List<TCVideoInfo> videos=videoAdapter.getVideos();
            videos.get(position).setFollow(true);
            videoAdapter.setVideos(videos);
            videoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Network status updates from the player are ignored.
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle)
    {

    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle)
    {
        // For event 2009 the render mode follows the frame shape: mode 1 when EVT_PARAM1 is
        // greater than EVT_PARAM2, and mode 0 otherwise.
        if (event == 2009)
        {
            // 宽大于高时切换渲染模式
            if (bundle.getInt("EVT_PARAM1") > bundle.getInt("EVT_PARAM2"))
            {
                txVodPlayer.setRenderMode(1);
            } else
            {
                txVodPlayer.setRenderMode(0);
            }
        } else if (event == 2006)
        {
            if(loadingView!=null)
                loadingView.setVisibility(View.GONE);
            resumePlayer();
        }else if (event == 2003)
        {
            if(loadingView!=null)
                loadingView.setVisibility(View.GONE);
            if (coverImage != null)
            {
                coverImage.setVisibility(View.GONE);
            }
        } else if (event == 2013)
        {
            if (loadingView != null)
            {
                loadingView.setVisibility(View.GONE);
            }
            if (player == txVodPlayer)
            {
                Log.i(TAG2, "onPlayEvent, event prepared, player = " + txVodPlayer);
                player.resume();
            }
        } else if (event != 2004)
        {
            if (event < 0)
            {
                ToastUtils.showToast(getActivity(), "播放出错");
            }
        }
    }
}
