/*
 * Shows another user's profile page, with follow, blacklist, chat, fans and following links, and
 * two pages of that user's videos. The profile owner's name arrives in the launching intent's
 * "userName" extra and is reused by every request. Each request is sent through RequestManager
 * with an action number, and onSuccess branches on that number to update the views. The follow and
 * unfollow results update the follow icon, its 0/1 tag, focusStatus and followChanged, and post an
 * EventBusFocusCallBackBean. On leaving, finishWithResult reads those fields to decide whether to
 * return the new follow state to the caller.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.jalsatro.bxtrip.MainViewPagerAdapter;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.Fans;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.chat.ChatActivity;
import com.jalsatro.bxtrip.home.FansActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.BlacklistDialog;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;
import com.jalsatro.bxtrip.widget.TipDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;

/**
 * Acts as its own ResultListener, so every network reply for this screen comes back through
 * onSuccess, onError or onCancel, tagged with the action number passed when the call was enqueued.
 */
public class UserPagerActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private boolean isLiked;
    /**
     * Follow state sent back to the caller and in events: 0 after an unfollow, 1 after a plain
     * follow, 2 when the server reports a mutual follow.
     */
    private int focusStatus;
    /**
     * Starts equal to the "isLike" extra, becomes true after a successful follow and false after a
     * successful unfollow; finishWithResult returns a result only while it is true.
     */
    private boolean followChanged;
    private ImageView sendMessageButton;
    private RadioButton worksRadio;
    private RadioButton likeRadio;
    private RadioButton collectRadio;
    private MainViewPagerAdapter pagerAdapter;
    private ControlScrollViewPager viewPager;
    private String nickName;
    /**
     * -1 means the profile has not loaded yet, and taps on the likes area are ignored until action
     * 2 sets a real count.
     */
    private int likeCount = -1;
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_page);

        initViews();

        // Views must exist before the request is sent, because the action 2 reply writes straight
        // into them.
        loadUserInfo();
    }

    /**
     * Shows the underline under the first tab for 0 and under the second for any other value, and
     * records the tab.
     */
    private void setCurrentTab(int tab) {
        View line1 = findViewById(R.id.frg_line1);
        View line2 = findViewById(R.id.frg_line2);

        if (tab == 0) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        }
        currentTab = tab;
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        View titleLayout = findViewById(R.id.frg_mine_title_layout);
        titleLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.frg_mine_fans_layout).setOnClickListener(this);
        findViewById(R.id.frg_mine_focus_layout).setOnClickListener(this);
        findViewById(R.id.frg_mine_zan_layout).setOnClickListener(this);
        findViewById(R.id.btn_black).setOnClickListener(this);

        sendMessageButton = findViewById(R.id.btn_send_message);
        sendMessageButton.setOnClickListener(this);

        worksRadio = findViewById(R.id.frg_f_rb1);
        likeRadio = findViewById(R.id.frg_f_rb2);
        collectRadio = findViewById(R.id.frg_f_rb3);

        RadioGroup radioGroup = findViewById(R.id.frg_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // The pager holds only two fragments, so the second and third radio buttons both
                // move to page 1; only the fragment at index 0 gets the "others" flag.
                switch (id) {
                    case R.id.frg_f_rb1:
                        setCurrentTab(0);
                        viewPager.setCurrentItem(0, true);
                        break;

                    case R.id.frg_f_rb2:
                    case R.id.frg_f_rb3:
                        setCurrentTab(1);
                        viewPager.setCurrentItem(1, true);
                        break;
                }

            }
        });

        //初次状态
        isLiked = getIntent().getBooleanExtra("isLike", false);
        // The "isLike" extra decides only the starting icon and followChanged; finishWithResult
        // reads the extra again to decide whether a result may be returned.
        followChanged = isLiked;
        ImageView focusButton = findViewById(R.id.frg_mine_add_focus);
        if (isLiked) {
            focusButton.setImageResource(R.mipmap.icon_followed);
        } else {
            focusButton.setImageResource(R.mipmap.icon_follow_add);
        }
        focusButton.setOnClickListener(this);


        // The "hasFollow" extra runs after the block above, so it decides the final icon and sets
        // the tag that toggleFollow reads: 1 means following, 0 means not following.
        if (getIntent().getBooleanExtra("hasFollow", false)) {
            ((ImageView) findViewById(R.id.frg_mine_add_focus)).setImageResource(R.mipmap.icon_followed);
            ((ImageView) findViewById(R.id.frg_mine_add_focus)).setTag(1);
        } else {
            ((ImageView) findViewById(R.id.frg_mine_add_focus)).setImageResource(R.mipmap.icon_follow_add);
            ((ImageView) findViewById(R.id.frg_mine_add_focus)).setTag(0);
        }

        String username = getIntent().getStringExtra("userName");
        // Hides the follow button when the profile belongs to the logged-in user, since following
        // oneself is not offered.
        if (username.equals(AppUtils.loadLoginUser(this).getUserName())) {
            findViewById(R.id.frg_mine_add_focus).setVisibility(View.GONE);
        } else {
            findViewById(R.id.frg_mine_add_focus).setVisibility(View.VISIBLE);
        }

        List<Fragment> fragments = new ArrayList<>();

        MineVideoFragment frgTopic = MineVideoFragment.resetState();
        Bundle bdTopic = new Bundle();
        // Both fragments receive the profile owner's name under the "userId" key, so they load
        // that user's videos rather than the logged-in user's.
        bdTopic.putString("userId", username);
        bdTopic.putBoolean("others", true);
        frgTopic.setArguments(bdTopic);

        LikeVideoFragment frgLikedVideos = LikeVideoFragment.resetState();
        Bundle bdLike = new Bundle();
        bdLike.putString("userId", username);
        frgLikedVideos.setArguments(bdLike);

        fragments.add(frgTopic);
        fragments.add(frgLikedVideos);

        pagerAdapter = new MainViewPagerAdapter(fragments, getSupportFragmentManager());
        viewPager = findViewById(R.id.frg_viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Sets RESULT_OK only when the screen was opened with "isLike" false and the user is following
     * at exit. For example, a caller passing position 3 and isLike false, after one successful
     * follow with followType "互相关注", gets position 3 and focusStaus 2. Otherwise it just finishes
     * without setting a result.
     */
    private void finishWithResult() {

        if (!getIntent().getBooleanExtra("isLike", false)) {

            if (followChanged) {

                Intent dataIntent = new Intent();
                dataIntent.putExtra("position", getIntent().getIntExtra("position", -1));
                dataIntent.putExtra("focusStaus", focusStatus);
                setResult(RESULT_OK, dataIntent);

            }

        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same path as the on-screen back button, so the
        // result is returned either way.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        Intent intent;

        switch (id) {
            case R.id.btn_back_layout:
                finishWithResult();
                break;
            case R.id.btn_send_message:
                // Opens the login screen when no user is stored. When a user is logged in but
                // AppUtils.getChatId() is empty, the tap does nothing.
                if (TextUtils.isEmpty(AppUtils.getLoginUser().getUserName())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (!TextUtils.isEmpty(AppUtils.getChatId())) {
                    String userName = getIntent().getStringExtra("userName");
                    final Intent intent2 = new Intent();
                    // Chat ids are the app user name prefixed with "jalsatro", and the same
                    // prefixed id is used for the conversation and for the user lookup.
                    intent2.putExtra("targetId", "jalsatro" + userName);
                    intent2.putExtra("draft", "");
                    intent2.setClass(this, ChatActivity.class);
                    String appKey = "";

                    // The conversation is created only to read its target app key for the chat
                    // intent; the app key passed in is empty.
                    final Conversation conv = Conversation.createSingleConversation("jalsatro" + userName, appKey);
                    JMessageClient.getUserInfo("jalsatro" + userName, new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int i, String s, UserInfo userInfo) {//参数解释: int i, (返回码 0=成功，其它值请参考错误码)
                            //                                                    String s, (错误信息)
                            //                                                    UserInfo userInfo) (返回请求的userInfo)
                            if (0 == i) {
                                // The chat screen opens only after the lookup succeeds, because it
                                // needs the display name as its title; a failed lookup shows a
                                // toast instead.
                                intent2.putExtra("conv_title", userInfo.getDisplayName());
                                intent2.putExtra("targetAppKey", conv.getTargetAppKey());
                                startActivity(intent2);
                            } else {
                                ToastUtils.showToast(UserPagerActivity.this, "获取用户信息失败，请稍候再试~");
                            }
                        }
                    });
                }
                break;
            case R.id.frg_mine_add_focus:
                toggleFollow();
                break;
            case R.id.frg_mine_fans_layout:
                String fansUsername = getIntent().getStringExtra("userName");

                intent = new Intent(this, FansActivity.class);
                intent.putExtra("userName", fansUsername);
                intent.putExtra("isFans", true);
                startActivity(intent);
                break;
            case R.id.frg_mine_focus_layout:
                intent = new Intent(this, FansActivity.class);
                intent.putExtra("userName", getIntent().getStringExtra("userName"));
                intent.putExtra("isFans", false);
                startActivity(intent);
                break;
            case R.id.frg_mine_zan_layout:
                // If the profile reply had no "countLike", the count is 0 and the dialog still
                // opens.
                if (likeCount != -1) {
                    String zanCount = "";

                    TipDialog dialog = new TipDialog(this);
                    // Positive counts go through AppUtils.formatNumber; zero is concatenated onto
                    // the empty string and shows as "0".
                    if (likeCount > 0) {
                        zanCount = AppUtils.formatNumber(likeCount);
                    } else {
                        zanCount += likeCount;
                    }
                    // Builds the message as the quoted nickname, the first tip string, the count,
                    // then the second tip string.
                    String message = "\"" + nickName + "\"" + getString(R.string.tips_zan1) + zanCount + getString(R.string.tips_zan2);
                    dialog.setMessage(message);
                    dialog.show();
                }
                break;
            case R.id.btn_black:
                BlacklistDialog blacklistDialog = new BlacklistDialog(this);
                // The blacklist request is sent only after the user confirms in the dialog.
                blacklistDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToBlacklist();
                    }
                });
                blacklistDialog.show();
                break;
        }
    }


    /**
     * Sends a follow or an unfollow depending on the follow button's tag. A user who is not logged
     * in gets the login screen instead, started for result with request code 1201, though
     * onActivityResult takes no further action.
     */
    private void toggleFollow() {
        //先判断是否是登录用户，未登录则弹出登录界面；已登录则添加或取消关注
        UserBean bean = AppUtils.loadLoginUser(this);

        if (bean.getUserName().equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1201);
        } else {
            String follow = bean.getUserName();
            String followed = getIntent().getStringExtra("userName");
            String userName = bean.getUserName();
            String token = bean.getToken();
            String absTk = bean.getAbsTk();

            // The tag is stored as an Integer and read back through toString and parseInt, so it
            // must always be set before this runs; initViews and both success branches set it.
            int index = Integer.parseInt(((ImageView) findViewById(R.id.frg_mine_add_focus)).getTag().toString());
            if (index == 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("follow", follow);
                params.put("followed", followed);
                params.put("userName", userName);

                ApiService apiService = new RequestManager()
                        .createRetrofitWithToken("http://203.0.113.10:8080/", token, absTk)
                        .create(ApiService.class);

                // The follow call runs without a loading dialog and replies as action 1.
                Call<Map<String, Object>> call = apiService.follow(params);

                new RequestManager().enqueue(call, this, 1);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("follow", follow);
                params.put("followed", followed);
                params.put("userName", userName);

                RequestManager requestManager = new RequestManager();
                ApiService apiService = requestManager
                        .createRetrofitWithToken("http://203.0.113.10:8080/", token, absTk)
                        .create(ApiService.class);

                Call<Map<String, Object>> call = apiService.unfollow(params);

                // The unfollow call shows a progress message while it runs and replies as action
                // 6, with this activity passed both as context and as listener.
                requestManager.enqueueWithLoading(call, this, 6, "提交数据中...", true, this);
            }

        }
    }

    /**
     * Fetches the profile counts, nickname, signature and avatar. type is 1 when the profile is
     * the logged-in user's own and 0 otherwise. This call uses createRetrofit without the token,
     * unlike the follow and blacklist calls, and it replies as action 2.
     */
    private void loadUserInfo() {
        String userName = getIntent().getStringExtra("userName");

        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        int type = 0;
        if (AppUtils.loadLoginUser(this).getUserName().equals(userName)) {
            type = 1;
        }
        params.put("type", type);

        RequestManager requestManager = new RequestManager();
        ApiService apiService = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        Call<Map<String, Object>> call = apiService.getUserInfo(params);

        requestManager.enqueue(call, this, 2);
    }

    /**
     * Blacklists the profile owner for the logged-in user through an authenticated call, which
     * replies as action 3.
     */
    private void addToBlacklist() {
        String black = getIntent().getStringExtra("userName");

        UserBean bean = AppUtils.loadLoginUser(this);
        String userName = bean.getUserName();

        Map<String, Object> params = new HashMap<>();
        params.put("blackName", black);
        params.put("userName", userName);

        RequestManager requestManager = new RequestManager();
        ApiService apiService = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", bean.getToken(), bean.getAbsTk()).create(ApiService.class);
        Call<Map<String, Object>> call = apiService.addBlacklist(params);
        requestManager.enqueue(call, this, 3);
    }


    @Override
    public void onSuccess(Object response, int action) {
        // A reply with no "code" becomes "", which matches no branch, so follow and unfollow fall
        // through to their error toasts while actions 2 and 3 do nothing.
        Map<String, Object> result = (Map<String, Object>) response;

        String code = result.get("code") == null ? "" : result.get("code").toString();

        if (action == 1) {//关注
            if (code.equals("00000")) {
                Map<String, Object> data = result.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) result.get("data");
                String followType = data.get("followType") == null ? "" : data.get("followType").toString();

                // Maps the server's followType text to a state: "互相关注" gives 2 and any other
                // value, including a missing one, gives 1.
                int focusStatus = 1;
                if (followType.equals("已关注")) {
                    focusStatus = 1;
                } else if (followType.equals("互相关注")) {
                    focusStatus = 2;
                } else {
                    focusStatus = 1;
                }
                // The local value is copied into the field so that finishWithResult later returns
                // it.
                this.focusStatus = focusStatus;

                String info = "关注成功~";
                ToastUtils.showToast(UserPagerActivity.this, info);

                ImageView iv = findViewById(R.id.frg_mine_add_focus);
                iv.setImageResource(R.mipmap.icon_followed);
                iv.setTag(1);
                followChanged = true;

                // The event is posted on the default EventBus so that other screens subscribed to
                // EventBusFocusCallBackBean can update the same user's follow state.
                EventBusFocusCallBackBean eventBusFocusCallBackBean =
                        new EventBusFocusCallBackBean();
                eventBusFocusCallBackBean.setFocus(true);
                eventBusFocusCallBackBean.setFocusStatus(focusStatus);
                eventBusFocusCallBackBean.setFollowed(getIntent().getStringExtra("userName"));
                EventBus.getDefault().post(eventBusFocusCallBackBean);


            } else if (code.equals("10006")) {
                // "10006" shows the login-again toast in the follow, blacklist and unfollow
                // branches.
                ToastUtils.showLoginAgainToast(this);
            } else {
                String error = "关注失败，请稍候再试~";
                ToastUtils.showToast(UserPagerActivity.this, error);
            }

        } else if (action == 2) {//用户基本信息

            if (code.equals("00000")) {
                Map<String, Object> data = result.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) result.get("data");
                String signature = data.get("signature") == null ? "" : data.get("signature").toString();
                nickName = data.get("nickName") == null ? "" : data.get("nickName").toString();
                String url = data.get("url") == null ? "" : data.get("url").toString();
                // Each count is cast through double, so it is expected to arrive as a Double; for
                // example, 12.0 becomes 12. A value of any other type would make the cast fail.
                likeCount = data.get("countLike") == null ? 0 : (int) (double) data.get("countLike");
                int follow = data.get("follow") == null ? 0 : (int) (double) data.get("follow");
                int fans = data.get("fans") == null ? 0 : (int) (double) data.get("fans");

                int zpCount = data.get("myOpusCount") == null ? 0 : (int) (double) data.get("myOpusCount");
                int likeVideoCount = data.get("likeVdieoCount") == null ? 0 : (int) (double) data.get("likeVdieoCount");
                int collectVideoCount = data.get("collectVdieoCount") == null ? 0 : (int) (double) data.get("collectVdieoCount");


                // formatCount is used for the header numbers, while the likes dialog uses
                // formatNumber on the same likeCount.
                String fansCount = AppUtils.formatCount(fans);
                String likesCount = AppUtils.formatCount(likeCount);
                String followCount = AppUtils.formatCount(follow);

                TextView mineFans = findViewById(R.id.frg_mine_fans_num);
                TextView mineFocus = findViewById(R.id.frg_mine_focus_num);
                TextView mineZan = findViewById(R.id.frg_mine_zan_num);

                TextView mineIntro = findViewById(R.id.frg_mine_intro);
                TextView mineNickName = findViewById(R.id.frg_mine_nickName);

                mineFans.setText(fansCount);
                mineFocus.setText(followCount);
                mineZan.setText(likesCount);
                mineIntro.setText(signature);
                mineNickName.setText(nickName);

                // Each tab label is the resource text, a space, then the count, for example the
                // works label followed by " 5".
                worksRadio.setText(getString(R.string.txt_zp) + " " + zpCount);
                likeRadio.setText(getString(R.string.txt_like) + " " + likeVideoCount);
                collectRadio.setText(getString(R.string.txt_collected) + " " + collectVideoCount);

                CircleImageView head = findViewById(R.id.frg_mine_head);
                ImageView bgImage = findViewById(R.id.frg_mine_bg_img);

                // When present, the same avatar URL fills both the round head image and the
                // background. Without a URL only the head gets the placeholder, and the background
                // keeps what the layout gives it.
                if (!url.equals("")) {
                    Picasso.with(this).load(url).placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin).into(head);
                    Picasso.with(this).load(url).into(bgImage);
                } else {
                    head.setImageResource(R.mipmap.pic_mine_notloggedin);
                }

            }

        } else if (action == 3) {//拉黑
            // On success the blacklist reply only shows a toast; the screen stays open and the
            // follow state is unchanged.
            if (code.equals("00000")) {

                String info = "已拉黑";
                ToastUtils.showToast(UserPagerActivity.this, info);

            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(this);
            }
        } else if (action == 5) {//粉丝或者关注列表
            // For each entry this maps followType text to 0, 1 or 2 ("关注" and unknown values give
            // 0). It then builds a Fans object with the entry's two scores, which default to 0.0
            // when missing.
            List<Map<String, Object>> data = result.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) result.get("data");
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> fan = data.get(i);
                String nickName = fan.get("nickName") == null ? "" : fan.get("nickName").toString();
                String followTypeFan = fan.get("followType") == null ? "" : fan.get("followType").toString();

                int followType = 0;
                if (followTypeFan.equals("关注")) {
                    followType = 0;
                } else if (followTypeFan.equals("已关注")) {
                    followType = 1;
                } else if (followTypeFan.equals("互相关注")) {
                    followType = 2;
                } else {
                    followType = 0;
                }

                String url = fan.get("url") == null ? "" : fan.get("url").toString();
                String username = fan.get("username") == null ? "" : fan.get("username").toString();

                double followScore = fan.get("followScore") == null ? 0d : (double) fan.get("followScore");
                double followedScores = fan.get("followedScores") == null ? 0d : (double) fan.get("followedScores");
                Fans fan1 = new Fans(url, nickName, username, followType);
                fan1.setFollowScore(followScore);
                fan1.setFollowedScores(followedScores);
            }
        } else if (action == 6) {//取消关注

            if (code.equals("00000")) {
                // Sets focusStatus to 0 and followChanged to false, so leaving right after an
                // unfollow sets no activity result; the unfollow is reported only through the
                // event below.
                focusStatus = 0;

                String info = "取消关注成功~";
                ToastUtils.showToast(UserPagerActivity.this, info);

                ImageView iv = findViewById(R.id.frg_mine_add_focus);
                iv.setImageResource(R.mipmap.icon_follow_add);
                iv.setTag(0);
                followChanged = false;

                EventBusFocusCallBackBean eventBusFocusCallBackBean =
                        new EventBusFocusCallBackBean();
                eventBusFocusCallBackBean.setFocus(false);
                eventBusFocusCallBackBean.setFocusStatus(focusStatus);
                eventBusFocusCallBackBean.setFollowed(getIntent().getStringExtra("userName"));
                EventBus.getDefault().post(eventBusFocusCallBackBean);

            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(this);
            } else {
                String error = "取消关注失败，请稍候再试~";
                ToastUtils.showToast(UserPagerActivity.this, error);
            }

        }
    }

    @Override
    public void onCancel(int action) {

    }

    @Override
    public void onError(int action) {
        // Only a failed follow request is reported to the user; failures of the other actions are
        // silent.
        if (action == 1) {
            String info = "关注失败，请稍候再试~";
            ToastUtils.showToast(UserPagerActivity.this, info);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
