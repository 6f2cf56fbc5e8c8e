/*
 * Shows a vertical, full-screen feed of short videos in a RecyclerView that snaps one page at a
 * time, and plays the row on screen with a single TXVodPlayer while the user likes, follows,
 * shares, collects and comments. The intent extra fromType picks which list request loadData
 * sends. Each request answers through onSuccess or onError under a numeric request code, and list
 * answers pass through appendVideos, which either replaces or extends the adapter's list. Playback
 * starts from handler messages that retry until the row's view holder exists, and again from the
 * snap helper whenever the snapped page changes; player, coverImage, cloudView and countryLayout
 * follow the row being played. Index fields remember which row a request was made for until its
 * answer arrives, and EventBus subscribers keep collect, follow and share state in step with other
 * screens.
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
import android.text.TextUtils;
import android.util.Log;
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

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.VideoLongClickDialogFragment;
import com.jalsatro.bxtrip.adapter.PagerSnapHelperAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.bean.SharedFinishEvent;
import com.jalsatro.bxtrip.bean.UserBean;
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
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements the refresh, click, collect, network result, item action and player event callbacks
 * itself, so the adapter, dialogs, RequestManager and TXVodPlayer all call back into this one
 * instance.
 */
public class VideoTypeListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        VideoLongClickDialogFragment.CollectCallback<TCVideoInfo>, ResultListener,
        VideoActionListener, ITXVodPlayListener {
    /**
     * Set in findTargetSnapPosition when a fling lands on a different valid row, then read and
     * cleared in findSnapView, so a new player starts once per page change and not on every snap
     * pass.
     */
    private boolean pageChanged;
    /**
     * Copied from loadData's argument. appendVideos reads it to choose between replacing and
     * extending the list and to decide whether to restart playback at row 0; onError reads it to
     * roll back page.
     */
    private boolean isRefresh;
    private BottomSheetDialog commentDialog;
    /**
     * Guards against overlapping list requests: loadData does nothing while it is set. It is
     * cleared in the onSuccess and onError branches for request codes 1, 7 and 11.
     */
    private boolean loading;
    /**
     * Re-read from the intent in loadData and in the comment code. It selects the list request,
     * and the value 6 also opens the first video's comments with a pinned comment.
     */
    private int fromType;
    /**
     * One-based page number for list requests. It is reset to 1 on refresh, advanced by one before
     * each load-more and stepped back when a load-more fails.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private PagerSnapHelperAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Adapter position of the row being played, written by the handler and by the snap helper;
     * findTargetSnapPosition compares a fling's target against it.
     */
    private int currentPosition;
    /**
     * The single active player, replaced by a new one from the adapter each time another row
     * starts; the phone listener and the lifecycle methods act on whatever it holds.
     */
    private TXVodPlayer player;
    private ImageView coverImage;
    private boolean hasData;
    /**
     * Row whose comment sheet is open. deleteComment, the request code 6 answer and
     * CommentPostListener all update the comment count of this row.
     */
    private int currentIndex;
    /**
     * Comment page number, set to 1 when a sheet opens and advanced each time the list is scrolled
     * to its last item.
     */
    private int commentPage;
    private PraiseListAdapter commentAdapter;
    /**
     * Position in the comment list chosen by a long press; a successful delete answer removes the
     * item at this position.
     */
    private int deleteIndex;
    private TextView commentCountView;
    /**
     * Row passed to the share dialog; HandleShareFinishEvent adds one to this row's relay count.
     */
    private int shareIndex;
    private TXCloudVideoView cloudView;
    /**
     * Pause icon view handed in by the last onPlayToggle. Playback starts, first frames and
     * refreshes hide it.
     */
    private View playIconView;
    private int followIndex;
    /**
     * Row of the like request in flight; both the answer and the error for request code 3 read and
     * update this row.
     */
    private int pendingIndex;
    private String TAG = "VideoTypeListActivity";
    /**
     * Null when the playing video has an empty scenic city, otherwise that row's country layout.
     * It is shown while paused and hidden while playing, and every user checks for null first.
     */
    private LinearLayout countryLayout;

    // 1: 播放第一个视频；2: 播放指定位置的视频；3: 显示提示框
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PagerSnapHelperAdapter.ViewHolder holder = (PagerSnapHelperAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                // Right after setAdapter or notifyDataSetChanged the row may have no view holder
                // yet, so the message is re-posted with the same what, obj and position rather
                // than dropped.
                if (holder == null) {
                    Message mMsg = handler.obtainMessage();
                    mMsg.what = 1;
                    mMsg.obj = msg.obj;
                    handler.sendMessageDelayed(mMsg, 1000);
                    return;
                }
                currentPosition = 0;
                coverImage = holder.coverImage;
                cloudView = holder.playerView;

                // Keeps the country layout only for videos that have a scenic city, so
                // onPlayToggle, onPause and onResume skip rows without one.
                if (adapter.getVideos().get(0).getScenicCity().equals("")) {
                    countryLayout = null;
                }else {
                    countryLayout = holder.countryLayout;
                }

                String url = adapter.getVideos().get(0).getPlayUrl();
                // createVodPlayer binds a new player to this row's cloud view, and
                // bindPhoneListener then points call muting at that new player.
                player = adapter.createVodPlayer(cloudView);
                player.startPlay(url);
                bindPhoneListener();
            } else if (msg.what == 2) {
                // arg1 carries the adapter position to play, for example the clickIndex that
                // initViews posts.
                int position = msg.arg1;
                PagerSnapHelperAdapter.ViewHolder holder = (PagerSnapHelperAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder == null) {
                    Message mMsg = handler.obtainMessage();
                    mMsg.what = 2;
                    mMsg.arg1 = position;
                    handler.sendMessageDelayed(mMsg, 1000);
                    return;
                }

                currentPosition = position;
                cloudView = holder.playerView;
                coverImage = holder.coverImage;

                if (adapter.getVideos().get(position).getScenicCity().equals("")) {
                    countryLayout = null;
                }else {
                    countryLayout = holder.countryLayout;
                }

                player = adapter.createVodPlayer(cloudView);
                player.startPlay(adapter.getVideos().get(position).getPlayUrl());
                bindPhoneListener();
            } else if (msg.what == 3) {
                // obj carries the tip text; a message without obj shows an empty tip.
                String s = "";
                if (msg.obj != null) {
                    s = msg.obj.toString();
                }
                showTipDialog(s);
            }
        }
    };

    /**
     * Asks the server to remove commentId, sending type "0" and the logged-in user name. The
     * answer comes back under request code 6, which removes the item at deleteIndex and lowers the
     * comment count of row currentIndex.
     */
    private void deleteComment(String commentId) {
        String videoId = adapter.getVideos().get(currentIndex).getSerial();
        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        Map<String, Object> params = new HashMap<>();
        params.put("id", commentId);
        params.put("type", "0");
        params.put("userName", userName);

        // The authorised Retrofit instance is built with the logged-in user's token and its second
        // stored token value.
        Call<Map<String, Object>> r = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).removeComment(params);
        new RequestManager().enqueue(r, this, 6);
    }

    /**
     * Turns each server map into a TCVideoInfo. Missing strings become empty, missing flags false
     * and missing counts 0. A refresh builds a fresh list; a load-more adds to the adapter's
     * current list in place.
     */
    private void appendVideos(List<Map<String, Object>> DataList) {
        // size is never changed, so every item built here gets item type 1.
        int size = 1;
        List<TCVideoInfo> videoInfoList;
        if (isRefresh) {
            videoInfoList = new ArrayList<>();
        } else {
            videoInfoList = adapter.getVideos();
        }

        for (Map<String, Object> map : DataList) {//向videoInfoList里面添加数据
            TCVideoInfo mVideo = new TCVideoInfo();
            mVideo.setItemType(size);
            String cover = map.get("cover") == null ? "" : map.get("cover").toString();
            String headImg = map.get("headImg") == null ? "" : map.get("headImg").toString();
            String createTime = map.get("createTime") == null ? "" : map.get("createTime").toString();
            String nickname = map.get("nickname") == null ? "" : map.get("nickname").toString();
            String name = map.get("name") == null ? "" : map.get("name").toString();
            String description = map.get("description") == null ? "" : map.get("description").toString();
            String type = map.get("type") == null ? "" : map.get("type").toString();
            String videoPath = map.get("url") == null ? "" : map.get("url").toString();
            String musicName = map.get("musicName") == null ? "" : map.get("musicName").toString();
            String userName = map.get("userName") == null ? "" : map.get("userName").toString();
            String scenicName = map.get("scenicName") == null ? "" : map.get("scenicName").toString();
            String scenicCode = map.get("scenicCode") == null ? "" : map.get("scenicCode").toString();
            String scenicCity = map.get("scenicCity") == null ? "" : map.get("scenicCity").toString();
            boolean isLike = map.get("isLike") == null ? false : (boolean) map.get("isLike");
            boolean isCollect = map.get("isCollect") == null ? false : (boolean) map.get("isCollect");
            boolean hasFollow = map.get("hasFollow") == null ? false : (boolean) map.get("hasFollow");
            // The double cast requires the value to be a Double, which is then narrowed, so 12.0
            // becomes 12.
            long likeCount = map.get("likeCount") == null ? 0 : (long) (double) map.get("likeCount");
            String serial = map.get("serial") == null ? "" : map.get("serial").toString();
            int commentSum;
            // commentSum may come as text or as a number: "3" is parsed to 3 and 3.0 is narrowed
            // to 3. A null value is not a String, so it takes the second branch and gives 0.
            if (map.get("commentSum") instanceof String) {
                commentSum = map.get("commentSum") == null ? 0 : Integer.parseInt(map.get("commentSum").toString());
            } else {
                commentSum = map.get("commentSum") == null ? 0 : (int) (double) map.get("commentSum");
            }
            int relaySum;
            if (map.get("relaySum") instanceof String) {
                relaySum = map.get("relaySum") == null ? 0 : Integer.parseInt(map.get("relaySum").toString());
            } else {
                relaySum = map.get("relaySum") == null ? 0 : (int) (double) map.get("relaySum");
            }
            mVideo.setNickname(nickname);
            mVideo.setCover(cover);
            mVideo.setCreateTime(createTime);
            mVideo.setPlayUrl(videoPath);
            mVideo.setDescription(description);
            mVideo.setMusicName(musicName);
            mVideo.setUserName(userName);
            mVideo.setType(type);
            mVideo.setHeadImg(headImg);
            mVideo.setName(name);
            mVideo.setLike(isLike);
            mVideo.setLikeCount(likeCount);
            mVideo.setSerial(serial);
            mVideo.setFollow(hasFollow);
            mVideo.setCommentSum(commentSum);
            mVideo.setScenicName(scenicName);
            mVideo.setScenicCode(scenicCode);
            mVideo.setRelaySum(relaySum);
            mVideo.setScenicCity(scenicCity);
            mVideo.setCollect(isCollect);
            videoInfoList.add(mVideo);
        }

        // The whole list is handed back and every row redrawn, because a load-more changes the
        // list in place and a refresh swaps it.
        adapter.setVideos(videoInfoList);
        adapter.notifyDataSetChanged();

        // Only a refresh schedules what 1, which plays row 0 a second later once it is laid out; a
        // load-more leaves the current video playing.
        if (isRefresh) {
            if (adapter.getItemCount() > 0) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 1000);
            }
            // The refresh spinner is stopped only for refreshes; a load-more never starts it.
            swipeRefresh.setRefreshing(false);
        }

        // When the screen was opened from a comment, the first loaded video's comment sheet opens
        // at once with currentIndex 0, so later comment updates go to that row.
        if (fromType == 6) {
            currentIndex = 0;
            showCommentDialog(adapter.getVideos().get(0));
        }
    }

    /**
     * Tells the server the video was relayed, naming the video, its owner and the logged-in user.
     * onSuccess and onError have no branch for request code 8, so the result is not acted on.
     */
    private void reportShare(TCVideoInfo videoInfo) {
        String videoId = videoInfo.getSerial();
        String userName = videoInfo.getUserName();
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        String userName2 = userBean.getUserName();

        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("videoUserName", userName);
        params.put("userName", userName2);

        Call<Map<String, Object>> r = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).relayVideo(params);
        new RequestManager().enqueue(r, this, 8);
    }

    /**
     * Shows a short tip in a dialog with a custom layout. The content is put into the window after
     * show(), replacing the dialog's own layout, and a new Handler dismisses it after 1500 ms.
     */
    private void showTipDialog(String text) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.PlayAndLookDialogStyle22).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_colloct_success);
        TextView tvTips = (TextView) window.findViewById(R.id.tv_text);
        tvTips.setText(text);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1500);
    }

    /**
     * 按来源类型（fromType）加载视频数据
     */
    private void loadData(boolean isRefresh) {
        // While a list request is in flight, further calls are dropped, so repeated idle scroll
        // events near the end cannot send the same page twice. Every branch resets page to 1 on
        // refresh or advances it before requesting, so page 2 followed by a load-more requests
        // page 3.
        if (!loading) {
            loading = true;
            this.isRefresh = isRefresh;
            fromType = getIntent().getIntExtra("fromType", 0);
            if (fromType == 0) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                // This is the only loader that gets the page as an argument; the others read the
                // field, which holds the same value.
                loadVideoType(page);
            } else if (fromType == 1) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                loadScenicVideos();
            } else if (fromType == 2) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                loadUserVideos();
            } else if (fromType == 3) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                loadUserLikes();
            } else if (fromType == 4) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                loadSearchResults();
            } else if (fromType == 5 || fromType == 6 || fromType == 9) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                swipeRefresh.setEnabled(false);
                loadVideoById();
            } else if (fromType == 7) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                // Codes 7 and 8 switch pull-to-refresh on explicitly; the other codes leave its
                // current state.
                swipeRefresh.setEnabled(true);
                loadUserCollects();
            } else if (fromType == 8) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                swipeRefresh.setEnabled(true);
                loadLikedVideos(page);
            } else if (fromType == 10) {
                if (isRefresh) {
                    page = 1;
                } else {
                    ++page;
                }
                loadCityVideos();
            }
        }
    }

    /**
     * Toggles the like on a video. With no logged-in user it opens the login screen for result
     * 1105, and onActivityResult only calls super. Otherwise it sends type 1 to undo a like or 0
     * to add one, based on the current flag. The local flag and count change only when the request
     * code 3 answer arrives.
     */
    private void likeVideo(TCVideoInfo videoInfo) {
        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        if (userName.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1105);
        } else {
            Map<String, Object> params = new HashMap<>();
            boolean isLike = videoInfo.isLike();
            params.put("likeClass", 0);
            params.put("type", isLike ? 1 : 0);
            params.put("userName", userName);
            params.put("videoId", videoInfo.getSerial());
            params.put("videoUserName", videoInfo.getUserName());
            RequestManager m = new RequestManager();
            Call<Map<String, Object>> r = m.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).likeUser(params);
            m.enqueue(r, this, 3);
        }
    }

    /**
     * Builds the comment bottom sheet for one video, with a header count, a list that pages in 20
     * at a time, a reply action on tap, deletion on long press and an input row for new comments.
     * The list adapter is made fresh here, so each fetch for this sheet appends to its own items.
     */
    private void showCommentDialog(TCVideoInfo videoInfo) {
        commentDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_evaluate_dialog, null);
        int commentSum = videoInfo.getCommentSum();
        commentCountView = (TextView) view.findViewById(R.id.frg_evl_num);
        commentCountView.setText("(" + commentSum + ")");

        // -1 is MATCH_PARENT for the width; the height is two thirds of the device, computed as
        // height / 3 * 2, so 1920 becomes 640 * 2 = 1280.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDeviceHeight(this) / 3 * 2));
        List<Map<String, Object>> dataList = new ArrayList<>();
        int fromType = getIntent().getIntExtra("fromType", 0);

        // For fromType 6 the comment passed as "needTopComment" is placed first. The request code
        // 5 answer filters the same commentId out of fetched pages so it is not listed twice.
        if (fromType == 6) {
            Serializable scoreMap = getIntent().getSerializableExtra("needTopComment");
            if (scoreMap != null) {
                dataList.add((Map<String, Object>) scoreMap);
            }
        }

        view.findViewById(R.id.frg_evl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();
            }
        });

        final ListView listView = (ListView) view.findViewById(R.id.evl_list_view);
        commentAdapter = new PraiseListAdapter(this, dataList);
        listView.setAdapter(commentAdapter);
        commentAdapter.setOwner(commentAdapter);
        // When the list is already at its top, the parent may take the touch so a downward drag
        // moves the sheet; otherwise the list keeps the gesture for its own scrolling. Returning
        // false lets the list still handle the event.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!listView.canScrollVertically(-1)) {
                    listView.requestDisallowInterceptTouchEvent(false);
                } else {
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads the next page when scrolling stops with the last item visible; commentPage
                // is advanced before the request, so the answer's items are added after those
                // already shown.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                    commentPage++;
                    loadComments(videoInfo);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // Tapping a comment needs a login and opens CommentDialog in mode 1 with the target
        // comment's id and nickname, and CommentPostListener handles the post.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int index, long l) {
                UserBean userBean = AppUtils.loadLoginUser(VideoTypeListActivity.this);
                String userName = userBean.getUserName();
                if (userName.equals("")) {
                    Intent intent = new Intent(VideoTypeListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Map<String, Object> dataBean = (Map<String, Object>) commentAdapter.getItemAt(index);
                    String commentId = dataBean.get("commentId") == null ? "" : dataBean.get("commentId").toString();
                    String userName2 = dataBean.get("nickname") == null ? "" : dataBean.get("nickname").toString();
                    CommentDialog dialog = new CommentDialog(VideoTypeListActivity.this, "", videoInfo, 1,
                            commentId, userName2);
                    dialog.setListener(new CommentPostListener());
                    dialog.show();
                }
            }
        });

        // A long press asks for confirmation, and deletion goes ahead only when the logged-in user
        // owns the video or wrote the comment; anyone else gets a toast. The position is kept in
        // deleteIndex for the answer.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> dataBean = (Map<String, Object>) commentAdapter.getItemAt(i);
                String userName = dataBean.get("userName").toString();
                String userName2 = AppUtils.loadLoginUser(VideoTypeListActivity.this).getUserName();
                String commentId = dataBean.get("commentId") == null ? "" : dataBean.get("commentId").toString();
                deleteIndex = i;
                ConfirmDialog confirmDialog = new ConfirmDialog(VideoTypeListActivity.this);
                confirmDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userName2.equals(videoInfo.getUserName())||userName2.equals(userName)) {
                            deleteComment(commentId);
                        }else {
                            ToastUtils.showToast(VideoTypeListActivity.this, "不能删除他人的评论~");
                        }
                    }
                });
                confirmDialog.show();
                return true;
            }
        });

        // Opens a new-comment dialog in mode 0 prefilled with the current text; when it closes,
        // its text is copied back, so an unsent draft stays in the input row.
        final TextView inputText = (TextView) view.findViewById(R.id.frg_evl_text);
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean userBean = AppUtils.loadLoginUser(VideoTypeListActivity.this);
                String userName = userBean.getUserName();
                if (userName.equals("")) {
                    Intent intent = new Intent(VideoTypeListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    String editText = inputText.getText().toString();
                    final CommentDialog dialog = new CommentDialog(VideoTypeListActivity.this, editText, videoInfo,
                            0, "", "");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            String editText = dialog.getCommentText();
                            inputText.setText(editText);
                        }
                    });
                    dialog.setListener(new CommentPostListener());
                    dialog.show();
                }
            }
        });

        commentDialog.setContentView(view);
        commentDialog.getWindow().setSoftInputMode(48);
        commentDialog.show();
        // commentPage is reset before the first fetch, so every newly opened sheet starts from
        // page 1.
        commentPage = 1;
        loadComments(videoInfo);
    }

    /**
     * Creates the call listener once, with whatever player exists then, which may be null in
     * onCreate, and registers it for call state changes; bindPhoneListener updates its player
     * later.
     */
    private void registerPhoneListener() {
        if (phoneStateListener == null) {
            phoneStateListener = new VideoTypeListActivity.CallStateListener(player);
        }
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Points the listener's weak reference at the current player, so call muting follows each new
     * player; called right after every startPlay.
     */
    private void bindPhoneListener() {
        if (phoneStateListener != null) {
            ((CallStateListener) phoneStateListener).playerRef = new WeakReference<>(player);
        }
    }

    /**
     * Requests one page of 20 comments for the video, naming the viewer and the video's owner. The
     * answer comes under request code 5 and is appended to the open sheet's list.
     */
    private void loadComments(TCVideoInfo videoInfo) {
        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();

        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", commentPage);
        params.put("pageSize", 20);
        params.put("videoId", videoInfo.getSerial());
        params.put("userName", userName);
        params.put("videoUser", videoInfo.getUserName());

        Call<Map<String, Object>> r = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).queryComments(params);
        new RequestManager().enqueue(r, this, 5);
    }

    /**
     * Loads ten videos per page for the scenic code from the intent, without a token. The answer
     * comes under request code 7, whose data nests the list under "dataList".
     */
    private void loadScenicVideos() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", 10);
        params.put("scenicCode", getIntent().getStringExtra("scenicCode"));

        RequestManager m = new RequestManager();
        Call<Map<String, Object>> r = m.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getVideosByScenicSpot(params);
        m.enqueue(r, this, 7);
    }

    /**
     * Shows the long-press menu with the video passed as a serializable argument; the fragment
     * reports a collect back through onCollected.
     */
    private void showLongClickDialog(TCVideoInfo videoInfo) {
        VideoLongClickDialogFragment f = new VideoLongClickDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataBean", videoInfo);
        f.setArguments(bundle);
        f.setCallback(this);
        f.show(getSupportFragmentManager(), "VideoLongClickDialogFragment");
    }

    /**
     * Loads a user's own videos. "userName" is first set to that profile's user and then replaced
     * by the logged-in user when there is one, while "querUserName" keeps the profile's user. The
     * answer shares request code 1.
     */
    private void loadUserVideos() {
        String int_param = getIntent().getStringExtra("userName");

        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("currentPage", page);
        params.put("userName", int_param);

        UserBean userBean = AppUtils.loadLoginUser(this);
        params.put("querUserName", int_param);
        String userName = userBean.getUserName();
        if (!userName.equals("")) {
            params.put("userName", userName);
        }

        RequestManager m = new RequestManager();
        Call<Map<String, Object>> r = m.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getVideoList(params);
        m.enqueue(r, this, 1);
    }

    /**
     * Loads one page of ten videos of the type named by the "videoType" extra, with the user's
     * token; the answer comes under request code 1.
     */
    private void loadVideoType(int page) {
        String int_param = getIntent().getStringExtra("videoType");

        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("pageSize", 10);
        params.put("type", int_param);

        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        params.put("userName", userName);

        RequestManager m = new RequestManager();
        Call<Map<String, Object>> r = m.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).getVideoListByType(params);
        m.enqueue(r, this, 1);
    }

    // Same-city videos, as LocationFragment lists them.
    private void loadCityVideos() {
        // "querUserName" carries the logged-in name, which may be empty, and "userName" is added
        // only when someone is logged in. The answer shares request code 1 with the other list
        // loads.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("cityName", getIntent().getStringExtra("locationCityName"));
        params.put("currentPage", page);
        String userName = AppUtils.getLoginUser().getUserName();
        params.put("querUserName", userName);
        if (!userName.equals("")) {
            params.put("userName", userName);
        }
        RequestManager m = new RequestManager();
        m.enqueue(m.createRetrofit("http://api.example:8080/").create(ApiService.class).getCityVideoList(params), this, 1);
    }

    /**
     * Requests getFollowedVideos for the logged-in user; when no one is logged in it returns
     * without sending anything.
     */
    private void loadLikedVideos(int page) {
        UserBean userBean = AppUtils.getLoginUser();
        String userName = userBean.getUserName();
        if (userName.equals("")) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("pageSize", 10);
        params.put("userName", userName);

        RequestManager m = new RequestManager();
        Call<Map<String, Object>> r = m.createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).getFollowedVideos(params);
        m.enqueue(r, this, 1);
    }

    /**
     * Loads the videos liked by the user named in the intent, adding the viewer's name when logged
     * in; the answer comes under request code 1.
     */
    private void loadUserLikes() {
        String int_param = getIntent().getStringExtra("userName");

        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("currentPage", page);
        params.put("querUserName", int_param);

        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        if (!userName.equals("")) {
            params.put("userName", userName);
        }

        RequestManager m = new RequestManager();
        Call<Map<String, Object>> r = m.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).likeVideo(params);
        m.enqueue(r, this, 1);
    }

    /**
     * Loads the videos collected by the user named in the intent, in the same shape as
     * loadUserLikes and under request code 1.
     */
    private void loadUserCollects() {
        String int_param = getIntent().getStringExtra("userName");

        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("currentPage", page);
        params.put("querUserName", int_param);

        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        if (!userName.equals("")) {
            params.put("userName", userName);
        }

        RequestManager m = new RequestManager();
        Call<Map<String, Object>> r = m.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).collectVideo(params);
        m.enqueue(r, this, 1);
    }

    /**
     * Searches videos by the "keywords" extra. The answer comes under request code 11, whose data
     * holds the list under "video".
     */
    private void loadSearchResults() {
        Map<String, Object> params = new HashMap<>();

        UserBean userBean = AppUtils.loadLoginUser(this);
        String keywords = getIntent().getStringExtra("keywords");
        params.put("pageSize", 10);
        params.put("currentPage", page);
        params.put("content", keywords);

        String username = userBean.getUserName();
        if (!username.equals("")) {
            params.put("userName", username);
        }

        RequestManager m = new RequestManager();
        Call<Map<String, Object>> r = m.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).searchVideos(params);
        m.enqueue(r, this, 11);
    }

    /**
     * 根据传入的视频ID获取相应的视频
     */
    private void loadVideoById() {
        // Fetches the single video named by the "videoID" extra with the user's token. The answer
        // comes under request code 12 and goes through appendVideos like any other list.
        String userName = "";
        UserBean loginUser = AppUtils.getLoginUser();
        userName = loginUser.getUserName();
        Intent intent = getIntent();
        String videoID = intent.getStringExtra("videoID");
        UserBean userBean = AppUtils.getLoginUser();

        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoID);
        params.put("userName", userName);
        Call<Map<String, Object>> r = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).getVideoInfoById(params);
        new RequestManager().enqueue(r, this, 12);
    }

    /**
     * Wires the back button, a scroll listener that loads more near the end, a snap helper that
     * switches playback when the page changes, and a vertical layout manager. With hasData set,
     * the list comes from the intent and playback is scheduled at clickIndex; otherwise the
     * adapter starts empty and onCreate loads it.
     */
    private void initViews() {
        findViewById(R.id.frg_video_title).setVisibility(View.VISIBLE);
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.frg_RecyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.frg_swipeRefreshLayout);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll by onScrolled and read when scrolling stops.
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!loading) {
                            // With 10 items the threshold is 7, so once the last visible position
                            // is 7 or more when scrolling stops, the next page is requested.
                            int threshold = adapter.getItemCount() - 3;
                            if (lastVisiblePosition >= threshold) {
                                loadData(false);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        final PagerSnapHelper snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // The second block replaces what the first one set: pageChanged ends up true only
                // when the target is inside the list and differs from currentPosition, which then
                // moves to the target. A target past the end, for example a fling on the last of
                // 10 items giving 10, keeps the current row.
                int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (currentPosition == targetPosition) {
                    pageChanged = false;
                } else {
                    pageChanged = true;
                }

                if (targetPosition < adapter.getItemCount()) {
                    pageChanged = currentPosition != targetPosition;
                    currentPosition = targetPosition;
                } else {
                    pageChanged = false;
                }
                return targetPosition;
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                // When pageChanged is set, the old player is stopped and the snapped row's cover
                // is shown until the first-frame event hides it. A new player then starts on that
                // row's cloud view, and its country layout is kept only when the video has a
                // scenic city.
                final View snapView = super.findSnapView(layoutManager);
                String s = "当前滑动到的位置" + currentPosition;
                Log.e("--->: ", s);
                if (pageChanged) {
                    pageChanged = false;
                    coverImage = (ImageView) snapView.findViewById(R.id.player_iv_cover);
                    coverImage.setVisibility(View.VISIBLE);
                    cloudView = (TXCloudVideoView) snapView.findViewById(R.id.player_cloud_view);

                    if (adapter.getVideos().get(currentPosition).getScenicCity().equals("")) {
                      countryLayout = null;
                    }else {
                        countryLayout = (LinearLayout) snapView.findViewById(R.id.item_player_country_layout);
                    }

                    // The old player is stopped before the new one is made, so only one video
                    // plays at a time; the stale pause icon is hidden as well.
                    if (player != null) {
                        player.stopPlay(true);
                    }
                    if (playIconView != null) {
                        playIconView.setVisibility(View.GONE);
                    }
                    player = adapter.createVodPlayer(cloudView);
                    player.startPlay(adapter.getVideos().get(currentPosition).getPlayUrl());
                    bindPhoneListener();
                }
                return snapView;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(1);//设置为垂直方向滚动
        recyclerView.setLayoutManager(layoutManager);

        int statusWith = DensityUtils.getScreenWidth(this);
        int statusHight = DensityUtils.getScreenHeight(this);
        // The opening screen passes its list under "listData"; it is converted with the same field
        // rules as appendVideos, and videoState is copied too.
        if (hasData) {
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) getIntent().getSerializableExtra("listData");
            List<TCVideoInfo> videoInfoList = new ArrayList<>();
            int clickIndex = getIntent().getIntExtra("clickIndex", 0);

            for (int i = 0; i < dataList.size(); i++) {
                Map<String, Object> map = dataList.get(i);
                TCVideoInfo mVideo = new TCVideoInfo();
                mVideo.setItemType(1);

                String cover = map.get("cover") == null ? "" : map.get("cover").toString();
                String headImg = map.get("headImg") == null ? "" : map.get("headImg").toString();
                String createTime = map.get("createTime") == null ? "" : map.get("createTime").toString();
                String nickname = map.get("nickname") == null ? "" : map.get("nickname").toString();
                String name = map.get("name") == null ? "" : map.get("name").toString();
                String description = map.get("description") == null ? "" : map.get("description").toString();
                String type = map.get("type") == null ? "" : map.get("type").toString();
                String videoPath = map.get("url") == null ? "" : map.get("url").toString();
                String musicName = map.get("musicName") == null ? "" : map.get("musicName").toString();
                String userName = map.get("userName") == null ? "" : map.get("userName").toString();
                String scenicName = map.get("scenicName") == null ? "" : map.get("scenicName").toString();
                String scenicCode = map.get("scenicCode") == null ? "" : map.get("scenicCode").toString();
                String scenicCity = map.get("scenicCity") == null ? "" : map.get("scenicCity").toString();
                boolean isLike = map.get("isLike") == null ? false : (boolean) map.get("isLike");
                boolean isCollect = map.get("isCollect") == null ? false : (boolean) map.get("isCollect");
                boolean hasFollow = map.get("hasFollow") == null ? false : (boolean) map.get("hasFollow");
                long likeCount = map.get("likeCount") == null ? 0 : (long) (double) map.get("likeCount");
                String serial = map.get("serial") == null ? "" : map.get("serial").toString();
                String videoState = map.get("videoState") == null ? "" : map.get("videoState").toString();
                int commentSum;
                if (map.get("commentSum") instanceof String) {
                    commentSum = map.get("commentSum") == null ? 0 : Integer.parseInt(map.get("commentSum").toString());
                } else {
                    commentSum = map.get("commentSum") == null ? 0 : (int) (double) map.get("commentSum");
                }
                int relaySum;
                if (map.get("relaySum") instanceof String) {
                    relaySum = map.get("relaySum") == null ? 0 : Integer.parseInt(map.get("relaySum").toString());
                } else {
                    relaySum = map.get("relaySum") == null ? 0 : (int) (double) map.get("relaySum");
                }
                mVideo.setNickname(nickname);
                mVideo.setCover(cover);
                mVideo.setCreateTime(createTime);
                mVideo.setPlayUrl(videoPath);
                mVideo.setDescription(description);
                mVideo.setMusicName(musicName);
                mVideo.setUserName(userName);
                mVideo.setType(type);
                mVideo.setHeadImg(headImg);
                mVideo.setName(name);
                mVideo.setLike(isLike);
                mVideo.setLikeCount(likeCount);
                mVideo.setSerial(serial);
                mVideo.setFollow(hasFollow);
                mVideo.setCommentSum(commentSum);
                mVideo.setScenicName(scenicName);
                mVideo.setScenicCode(scenicCode);
                mVideo.setRelaySum(relaySum);
                mVideo.setScenicCity(scenicCity);
                mVideo.setVideoState(videoState);
                mVideo.setCollect(isCollect);
                videoInfoList.add(mVideo);
            }
            adapter = new PagerSnapHelperAdapter(videoInfoList, statusHight, statusWith, this);
            recyclerView.setAdapter(adapter);
            // The list already starts at row 0, so scrolling is needed only for other positions.
            // Message what 2 then plays clickIndex one second later, retrying until that row
            // exists.
            if (clickIndex != 0) {
                recyclerView.scrollToPosition(clickIndex);
            }

            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = clickIndex;
            handler.sendMessageDelayed(msg, 1000);
        } else {
            // Without passed data the adapter starts empty, and onCreate calls loadData(true) to
            // fill it.
            adapter = new PagerSnapHelperAdapter(new ArrayList<TCVideoInfo>(), statusHight, statusWith, this);
            recyclerView.setAdapter(adapter);
        }

        // The adapter reports player events and item actions back to this activity.
        adapter.setVodListener(this);
        adapter.setItemClickListener(this);
    }

    /**
     * Does nothing when no player has been created yet.
     */
    protected void stopPlayer(boolean clearLastState) {
        if (player != null) {
            player.stopPlay(clearLastState);
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Follows the author of row followIndex, asking for a login first when no one is logged in.
     * The logged-in name goes into both "follow" and "userName". A success under request code 4
     * marks only that row as followed.
     */
    private void followAuthor() {
        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        if (userName.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            TCVideoInfo videoInfo = adapter.getVideos().get(followIndex);
            String focusName = videoInfo.getUserName();

            Map<String, Object> params = new HashMap<>();
            params.put("follow", userName);
            params.put("followed", focusName);
            params.put("userName", userName);
            Call<Map<String, Object>> r = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",userBean.getToken(),userBean.getAbsTk()).create(ApiService.class).followVideo(params);
            new RequestManager().enqueue(r, this, 4);
        }
    }

    /**
     * Runs on the main thread for each TCVideoInfo posted on the bus. For every row with the same
     * serial and action type "isCollect" it flips the collect flag and posts a tip through what 3.
     * The like events this screen posts itself carry "isList" and are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCollectFinishEvent(TCVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        Log.v("start", "--------->>完成收藏、点赞后处理数据同步 info=" + videoInfo.toString());

        List<TCVideoInfo> videoInfoList = adapter.getVideos();
        for (int i = 0; i < videoInfoList.size(); i++) {
            if (videoInfoList.get(i).getSerial().equals(videoInfo.getSerial())) {
                if (videoInfo.getActionType().equals("isCollect")) {//收藏
                    // The tip comes from the state before the flip: an item that was collected
                    // gets the uncollect message.
                    String tips = videoInfoList.get(i).isCollect() ?

                            getApplicationContext().getResources().getString(R.string.txt_disscollect_success)
                            : getApplicationContext().getResources().getString(R.string.txt_collect_success);
                    videoInfoList.get(i).setCollect(!videoInfoList.get(i).isCollect());
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = tips;
                    handler.sendMessage(msg);
                }
            }
        }

    }

    /**
     * Sets the follow flag on every row by the followed author, not just one. No redraw happens
     * here; rows pick the flag up when rebound, for example by the notifyDataSetChanged in
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean eventBusFocusCallBackBean) {
        if (eventBusFocusCallBackBean == null) {
            return;
        }
        Log.v("start", "--------->>完成关注后处理数据同步VideoTypeListActivity info=" + eventBusFocusCallBackBean.toString());

        List<TCVideoInfo> videoInfoList = adapter.getVideos();
        for (int i = 0; i < videoInfoList.size(); i++) {
            if (videoInfoList.get(i).getUserName().equals(eventBusFocusCallBackBean.getFollowed())) {
                videoInfoList.get(i).setFollow(eventBusFocusCallBackBean.isFocus());
                Log.v("end", "--------->>完成关注后处理数据同步VideoTypeListActivity info=" + eventBusFocusCallBackBean.toString());

            }
        }
    }

    /**
     * Reacts only to type 3, the value onShareClick stores in SharedFinishEvent.CURRENT_PAGE. It
     * adds one to the relay count of row shareIndex, redraws and reports the share to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleShareFinishEvent(SharedFinishEvent query) {
        if (3 == query.getType()) {
            Log.v("eventbus", "类型页");
            TCVideoInfo videoInfo = adapter.getVideos().get(shareIndex);
            int relaySum = videoInfo.getRelaySum();
            videoInfo.setRelaySum(relaySum + 1);
            adapter.notifyDataSetChanged();
            reportShare(videoInfo);
        }
    }

    /**
     * Stops playback and hides the pause icon before reloading, since a refresh replaces the list
     * and restarts at row 0.
     */
    @Override
    public void onRefresh() {
        if (player != null) {
            player.stopPlay(true);
        }

        if (playIconView != null) {
            playIconView.setVisibility(View.GONE);
        }

        loadData(true);
    }

    /**
     * Pausing shows the pause icon and the country layout; resuming hides both. The early returns
     * only skip the country layout when the video has none.
     */
    @Override
    public void onPlayToggle(int position, View view) {
        playIconView = view;
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                view.setVisibility(View.VISIBLE);
                if (countryLayout == null){
                    return;
                }
                countryLayout.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                player.resume();
                if (countryLayout == null){
                    return;
                }
                countryLayout.setVisibility(View.GONE);            }
        }
    }

    /**
     * Here a login is judged by an empty token rather than an empty user name; a logged-in user
     * gets the long-press menu.
     */
    @Override
    public <T> void onVideoLongClick(int type, T data) {
        UserBean userBean = AppUtils.loadLoginUser(this);
        String token = userBean.getToken();
        if (token.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            showLongClickDialog((TCVideoInfo) data);
        }
    }

    /**
     * Called back by the long-press menu. The first row with the same serial gets a tip chosen
     * from its old state, has its collect flag flipped and is redrawn, and the loop stops there.
     */
    @Override
    public void onCollected(TCVideoInfo tcVideoInfo) {
        List<TCVideoInfo> videoInfoList = adapter.getVideos();
        if (tcVideoInfo != null && videoInfoList != null) {
            for (int i = 0; i < videoInfoList.size(); i++) {
                if (videoInfoList.get(i).getSerial().equals(tcVideoInfo.getSerial())) {
                    String s = videoInfoList.get(i).isCollect() ?
                            getResources().getString(R.string.txt_disscollect_success)
                            : getResources().getString(R.string.txt_collect_success);
                    showTipDialog(s);

                    videoInfoList.get(i).setCollect(!videoInfoList.get(i).isCollect());
                    adapter.setVideos(videoInfoList);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Remembers the row so the like answer or error updates the right item.
     */
    @Override
    public void onLikeClick(TCVideoInfo videoInfo, int position) {
        pendingIndex = position;
        Log.v("", "------>>点赞 videoInfo=" + videoInfo);
        likeVideo(videoInfo);
    }

    /**
     * Routes answers by request code: 1 and 7 are list pages, 3 a like, 4 a follow, 5 comments, 6
     * a comment delete, 11 search results and 12 a single video. "00000" is the code each branch
     * treats as success.
     */
    @Override
    public void onSuccess(Object response, int requestCode) {
        Map<String, Object> mapData = (Map<String, Object>) response;
        if (requestCode == 1) {
            String code = mapData.get("code") == null ? "" : mapData.get("code").toString();
            // A non-success list answer only stops the refresh spinner; page is not stepped back
            // as it is in onError.
            if (!code.equals("00000")) {
                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                List<Map<String, Object>> DataList = mapData.get("data") == null ? new ArrayList<Map<String, Object>>()
                        : (List<Map<String, Object>>) mapData.get("data");
                appendVideos(DataList);
            }
            loading = false;
        } else if (requestCode == 3) {
            String code = mapData.get("code") == null ? "" : mapData.get("code").toString();
            List<TCVideoInfo> videoInfoList = adapter.getVideos();
            // Both bus events are built from the state before the toggle, and they are posted
            // before the code is checked: the "isList" TCVideoInfo carries the old flag, while the
            // map carries the inverted one.
            TCVideoInfo videoInfo = videoInfoList.get(pendingIndex);
            //发送点赞结果EventBus
            TCVideoInfo tcVideoInfo = new TCVideoInfo();
            tcVideoInfo.setLike(videoInfo.isLike());
            tcVideoInfo.setSerial(videoInfo.getSerial());
            tcVideoInfo.setActionType("isList");
            EventBus.getDefault().post(tcVideoInfo);
            Map<String, Object> map = new HashMap<>();
            map.put("serial", videoInfo.getSerial());
            map.put("isLike", !videoInfo.isLike());
            EventBus_VideoTypeList_Bean videoTypeList_bean = new EventBus_VideoTypeList_Bean(map);
            EventBus.getDefault().post(videoTypeList_bean);
            boolean isLike = videoInfo.isLike();
            // On success the flag flips and the count follows: liked with 10 becomes unliked with
            // 9, and unliked with 10 becomes liked with 11.
            if (code.equals("00000")) {
                long likeCount = videoInfo.getLikeCount();
                long count;
                if (isLike) {
                    count = likeCount - 1;
                    videoInfoList.get(pendingIndex).setLike(false);
                } else {
                    count = likeCount + 1;
                    videoInfoList.get(pendingIndex).setLike(true);
                }
                videoInfoList.get(pendingIndex).setLikeCount(count);
                adapter.setVideos(videoInfoList);
                adapter.notifyDataSetChanged();
            } else if (code.equals("10011")) {
                // This code leaves the row liked, with the count raised by one, so 4 becomes 5.
                long likeCount = videoInfo.getLikeCount() + 1;
                videoInfoList.get(pendingIndex).setLike(true);
                videoInfoList.get(pendingIndex).setLikeCount(likeCount);
                adapter.setVideos(videoInfoList);
                adapter.notifyDataSetChanged();
            }else if (code.equals("10006")){
                ToastUtils.showLoginAgainToast(this);
            }else {
                adapter.setVideos(videoInfoList);
                adapter.notifyDataSetChanged();
                // Other codes show the server's codeMsg, or a fallback text when it is missing.
                String msg = mapData.get("codeMsg") == null ? "操作失败，请稍后再试~" : mapData.get("codeMsg").toString();
                ToastUtils.showToast(this, msg);
            }
        } else if (requestCode == 4) {
            String code = mapData.get("code") == null ? "" : mapData.get("code").toString();
            if (code.equals("00000")) {
                List<TCVideoInfo> videoInfoList = adapter.getVideos();
                videoInfoList.get(followIndex).setFollow(true);
                adapter.setVideos(videoInfoList);
                adapter.notifyDataSetChanged();
            }else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(this);
            } else {
                ToastUtils.showToast(this, "关注用户失败，请稍候再试~");
            }
        } else if (requestCode == 5) {
            // Data may be a string when there are no comments, which gives an empty list. For
            // fromType 6 the pinned comment is dropped from each fetched page, and the rest are
            // appended to the items already shown.
            String code = mapData.get("code") == null ? "" : mapData.get("code").toString();
            if (code.equals("00000")) {
                Object data = mapData.get("data") == null ? new ArrayList<Map<String, Object>>() : mapData.get("data");
                List<Map<String, Object>> dataList;
                if (data instanceof String) {
                    dataList = new ArrayList<>();
                }else {
                    dataList = (List<Map<String, Object>>) data;
                }
                fromType = getIntent().getIntExtra("fromType", 0);
                if (fromType == 6) {
                    String commentId = getIntent().getStringExtra("commentId");
                    for (Iterator<Map<String, Object>> iterator = dataList.iterator(); iterator.hasNext();) {
                        Map<String, Object> map = iterator.next();
                        String id = map.get("commentId") == null ? "" : map.get("commentId").toString();
                        if (id.equals(commentId)) {
                            iterator.remove();
                        }
                    }
                }

                List<Map<String, Object>> lastList = commentAdapter.getItems();
                lastList.addAll(dataList);
                commentAdapter.setItems(lastList);
                commentAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 6) {
            // A successful delete lowers the count on the row and in the sheet header, so 8
            // becomes 7, and removes the item at deleteIndex. The login-again code returns without
            // the other toast.
            String code = mapData.get("code") == null ? "" : mapData.get("code").toString();
            String text;
            if (code.equals("00000")) {
                List<Map<String, Object>> dataList = commentAdapter.getItems();
                int count = adapter.getVideos().get(currentIndex).getCommentSum() - 1;
                adapter.getVideos().get(currentIndex).setCommentSum(count);
                adapter.notifyDataSetChanged();
                commentCountView.setText("(" + count + ")");

                dataList.remove(deleteIndex);
                commentAdapter.setItems(dataList);
                commentAdapter.notifyDataSetChanged();
                text = "删除成功~";
            }else if (code.equals("10006")){
                ToastUtils.showLoginAgainToast(this);
                return;
            } else {
                text = "删除失败，请稍候再试~";
            }
            ToastUtils.showToast(this, text);
        } else if (requestCode == 7) {
            String code = mapData.get("code") == null ? "" : mapData.get("code").toString();
            if (code.equals("00000")) {
                // Scenic answers nest the list one level deeper, under data and then "dataList".
                Map<String, Object> data = mapData.get("data") == null ? new HashMap<String, Object>()
                        : (Map<String, Object>) mapData.get("data");
                List<Map<String, Object>> videoPositions = data.get("dataList") == null ? new ArrayList<Map<String, Object>>()
                        : (List<Map<String, Object>>) data.get("dataList");
                appendVideos(videoPositions);
            }
            loading = false;
        } else if (requestCode == 11) {
            // Search answers go to appendVideos without a code check; missing data gives an empty
            // list.
            Map<String, Object> map = mapData.get("data") == null ? new HashMap<String, Object>()
                    : (Map<String, Object>) mapData.get("data");
            List<Map<String, Object>> DataList = map.get("video") == null ? new ArrayList<Map<String, Object>>()
                    : (List<Map<String, Object>>) map.get("video");
            appendVideos(DataList);
            loading = false;
        } else if (requestCode == 12) {
            // A non-success answer leaves the list as it is.
            String code = mapData.get("code") == null ? "" : mapData.get("code").toString();
            if (!code.equals("00000")) {
                return;
            }

            List<Map<String, Object>> DataList = mapData.get("data") == null ? new ArrayList<Map<String, Object>>()
                    : (List<Map<String, Object>>) mapData.get("data");
            appendVideos(DataList);
        }
    }

    @Override
    public void onError(int requestCode) {
        // For list codes 1 and 7 a failure shows a no-data toast, clears loading, stops the
        // spinner and steps a failed load-more back, so page 3 becomes 2 and the next attempt asks
        // for 3 again.
        String text = "";

        if (requestCode == 1) {
            text = "暂无视频数据~";
            ToastUtils.showToast(this, text);
            loading = false;
            swipeRefresh.setRefreshing(false);
            if (!isRefresh && page > 1) page--;
        } else if (requestCode == 3) {
            // A failed like leaves the flag and count as they were; the toast text depends on
            // whether the row was liked, and the list is redrawn.
            List<TCVideoInfo> videoInfoList = adapter.getVideos();
            TCVideoInfo videoInfo = videoInfoList.get(pendingIndex);
            boolean isLike = videoInfo.isLike();
            long count = videoInfo.getLikeCount();
            if (isLike) {
                text = "取消赞失败，请稍后再试~";
            } else {
                text = "点赞失败，请稍后再试~";
            }
            ToastUtils.showToast(this, text);
            adapter.setVideos(videoInfoList);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 4) {
            text = "关注用户失败，请稍候再试~";
            ToastUtils.showToast(this, text);
        } else if (requestCode == 6) {
            text = "删除失败，请稍候再试~";
            ToastUtils.showToast(this, text);
        } else if (requestCode == 7) {
            text = "暂无视频数据~";
            ToastUtils.showToast(this, text);
            loading = false;
            swipeRefresh.setRefreshing(false);
            if (!isRefresh && page > 1) page--;
        } else if (requestCode == 11) {
            // Search failures clear loading and stop the spinner without a toast or page rollback.
            loading = false;
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onScenicClick(int position) {
        // Opens the scenic video grid with the video's scenic name, code and city, and an empty
        // introduction.
        TCVideoInfo videoInfo = adapter.getVideos().get(position);
        String scenicName = videoInfo.getScenicName();
        String scenicCode = videoInfo.getScenicCode();
        Intent intent = new Intent(this, ScenicVideoGridActivity.class);
        intent.putExtra("scenicName", scenicName);
        intent.putExtra("introduce", "");
        intent.putExtra("scenicCode", scenicCode);
        intent.putExtra("cityName", videoInfo.getScenicCity());
        startActivity(intent);
    }

    @Override
    public void onShareClick(int position) {
        // Stores 3 in the shared static so that the finished-share event can be matched to this
        // screen by HandleShareFinishEvent.
        shareIndex = position;
        SharedFinishEvent.CURRENT_PAGE = 3;
        TCVideoInfo videoInfo = adapter.getVideos().get(position);
        IWXAPI api = ((BxApplication) getApplication()).getWxApi();
        new ShareDialog(this, videoInfo, api).show();
    }

    @Override
    public void onFollowClick(int position) {
        followIndex = position;
        followAuthor();
    }

    /**
     * Remembers the row so comment posts and deletes update its count, then opens its sheet.
     */
    @Override
    public void onCommentClick(int position) {
        currentIndex = position;
        showCommentDialog(adapter.getVideos().get(position));
    }

    @Override
    public void onAvatarClick(int position) {
        // Passes the author's name, the follow and like flags and the position to the profile
        // screen for result 1109; onActivityResult only calls super.
        TCVideoInfo videoInfo = adapter.getVideos().get(position);

        Intent intent = new Intent(this, UserPagerActivity.class);
        String userName = videoInfo.getUserName();
        boolean isLike = videoInfo.isLike();
        boolean hasFollow = videoInfo.isFollow();
        intent.putExtra("hasFollow", hasFollow);
        intent.putExtra("isLike", isLike);
        intent.putExtra("position", position);
        intent.putExtra("userName", userName);
        startActivityForResult(intent, 1109);
    }

    @Override
    public void onFlightClick(int position) {
        // The departure city is the app's current location city, even though its variable is
        // called userName; the destination is the video's scenic city. A login is required first.
        String city = adapter.getVideos().get(position).getScenicCity();
        String userName = ((BxApplication) getApplication()).getLocation().getCity();
        if (TextUtils.isEmpty(AppUtils.getLoginUser().getUserName())){
            Intent intent1 = new Intent(this, LoginActivity.class);
            startActivity(intent1);
            return;
        }
        final Intent intent = new Intent(this, FlightDataWVActivity.class);
        intent.putExtra("fromCityName", userName);
        intent.putExtra("toCityName", city);
        startActivity(intent);
    }

    @Override
    public void onCityClick(int position) {
        // Opens the city screen for the video's scenic city.
        String cityName = adapter.getVideos().get(position).getScenicCity();
        Intent intent = new Intent(this, ScenicCityActivity.class);
        intent.putExtra("cityName", cityName);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created in registerPhoneListener, and unregistered and set to null in onDestroy.
     */
    private PhoneStateListener phoneStateListener = null;
    /**
     * Holds the player only through a weak reference, and as a static nested class it keeps no
     * reference to the activity.
     */
    static class CallStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> playerRef;

        public CallStateListener(TXVodPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXVodPlayer player = playerRef.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://挂断
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
        }
    }

    /**
     * Called when CommentDialog posts a comment or reply. It closes the sheet and adds one to the
     * comment count of row currentIndex, so a count of 7 becomes 8.
     */
    class CommentPostListener implements com.jalsatro.bxtrip.home.callback.VideoActionListener {
        @Override
        public void onVideoAction(TCVideoInfo videoInfo, String content) {
            commentDialog.dismiss();
            List<TCVideoInfo> videoInfoList = adapter.getVideos();
            int commentNum = videoInfoList.get(currentIndex).getCommentSum() + 1;
            videoInfoList.get(currentIndex).setCommentSum(commentNum);
            adapter.setVideos(videoInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);
        // hasData must be read before initViews, which chooses between the passed list and an
        // empty adapter.
        hasData = getIntent().getBooleanExtra("hasData", false);
        initViews();
        registerPhoneListener();
        // page is set from "pages" after initViews. A loadData(true) resets it to 1, so the extra
        // matters only with passed data: "pages" of 2 makes the next load-more ask for page 3.
        page = getIntent().getIntExtra("pages", 1);
        if (!hasData) {
            loadData(true);
        }
        // Registered after the views exist, since every subscriber reads the adapter.
        EventBus.getDefault().register(this);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending retry and tip messages are removed first, so none touches views or starts a
        // player after teardown.
        handler.removeCallbacksAndMessages(null);

        if (cloudView != null) {
            cloudView.onDestroy();
            cloudView = null;
        }

        stopPlayer(true);
        player = null;

        // The call listener is unregistered with LISTEN_NONE, so it stops receiving call state
        // changes once the screen is gone.
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the view and the player and shows the country layout, matching the paused look
        // from onPlayToggle.
        if (cloudView != null) {
            cloudView.onPause();
        }
        if (player != null) {
            player.pause();
        }
        if (countryLayout != null) {
            countryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case 2009: // 分辨率变化
                int width = param.getInt("EVT_PARAM1");
                int height = param.getInt("EVT_PARAM2");
                // A wider-than-tall frame gets render mode 1 and any other gets 0, so 1280 by 720
                // gives 1.
                player.setRenderMode(width > height ? 1 : 0);
                break;
            case 2003: // 收到首帧
                if (playIconView != null) {
                    playIconView.setVisibility(View.GONE);
                }
                // Several players may have been created; only the current one's first frame hides
                // the cover.
                if (this.player == player) {
                    Log.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
                    if (coverImage != null) {
                        coverImage.setVisibility(View.GONE);
                    }
                }
                break;
            case 2006: // 播放结束
                if (playIconView != null) {
                    playIconView.setVisibility(View.GONE);
                }
                // When a video ends, resumePlayer is called on the current player.
                resumePlayer();
                break;
            case 2013: // 播放器准备完成
                if (playIconView != null) {
                    playIconView.setVisibility(View.GONE);
                }
                // Only the current player is resumed on this event; events from replaced players
                // are ignored.
                if (this.player == player) {
                    TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                    this.player.resume();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the view and the player, hides the country layout and pause icon, and redraws so
        // rows pick up state changed while away, such as follow flags set by bus events.
        if (cloudView != null) {
            cloudView.onResume();
        }
        if (player != null) {
            player.resume();
        }
         if (countryLayout != null) {
             countryLayout.setVisibility(View.GONE);
         }
         if (playIconView != null) {
             playIconView.setVisibility(View.GONE);
         }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
