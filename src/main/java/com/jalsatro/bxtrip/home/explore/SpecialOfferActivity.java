/*
 * Runs the special-offer screen: it checks for a logged-in user, asks the server for that user's
 * activity record, and redraws the bottom button, animations, earth picture and helper avatars
 * from the returned status. onCreate binds the views, starts the query (request code 1), and sends
 * users without a user name to LoginActivity. Every server reply arrives in onSuccess, which
 * stores or synthesises activityData and calls updateStatusView. Join (code 2) and claim (code 4)
 * replies always trigger a fresh query. The bottom button's click handler reads the same
 * activityData to decide whether to join, open the help dialog, claim a fund or open the coupon
 * page.
 */
package com.jalsatro.bxtrip.home.explore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.dialog.HelpDialog;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件说明：特惠专区
 */
public class SpecialOfferActivity extends BaseActivity implements ResultListener {

    /**
     * Starts INVISIBLE in initViews and is only made visible once a query reply or a stored status
     * exists; its text and click action both follow the activity status.
     */
    Button submitButton;
    TextView instructionText;
    LinearLayout instructionLayout;

    CircleImageView headImage1;
    CircleImageView headImage2;
    CircleImageView headImage3;
    CircleImageView headImage4;
    CircleImageView headImage5;
    ImageView offerImage1;
    ImageView earthImage;
    ImageView windowImage;
    ImageView animImage5;

    /**
     * Filled from the reply's "data" map; updateStatusView, updateHelperAvatars and the button
     * read its "status", "wishHelperList" and "wishSponsorName" keys. "status" must be held as a
     * Double, because every reader unboxes it with a (double) cast. The -1d and -2d values written
     * in onSuccess follow this rule.
     */
    Map<String, Object> activityData;//活动的数据

    /**
     * Starting at -1 makes the gap to the current time far above 1000 ms, so the first button
     * click is never ignored.
     */
    private long lastClickTime = -1;
    Context context;

    /**
     * Created together with the activity on the main thread, so runnables passed to postDelayed
     * run on the main thread, where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_specialoffer);
        context  = this;
        // Must run before updateStatusView, setListeners and the margin code, which all
        // dereference the fields assigned here.
        initViews();
        //读取上一级页面的传参
        if (getIntent() != null) {
           getIntent().getSerializableExtra ("map");
        }


        ActivityApi activityApi = new ActivityApi();
        // A user counts as logged in only when a stored user exists and has a non-empty user name;
        // request code 1 routes the reply to the query branch of onSuccess.
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getContext());

        boolean isLogin = false;
        if(userBean != null) {
            String userId =  userBean.getUserName() == null ? "" : userBean.getUserName();
            if (userId.length() > 0) {
                isLogin = true;
                activityApi.queryActivity(this, 1, "", "", "", "", userId, "");
            }
        }

        //未登录状态，直接转登录
        if(!isLogin) {
            // The login screen opens on top, but this activity still finishes its setup below, so
            // the page is ready when the user returns.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        // On this first call activityData is still null, so the not-joined look is shown while the
        // button stays hidden until a reply arrives.
        updateStatusView();

        setListeners();

        //状态栏透明后，需手动加状态栏高度的边距
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        // The casts require offerImage1 and windowImage to be direct children of a
        // ConstraintLayout; only a positive height changes the margins.
        if (statusBarHeight > 0) {
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams)this.offerImage1.getLayoutParams();
            layoutParams1.topMargin = statusBarHeight;
            this.offerImage1.setLayoutParams(layoutParams1);

            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams)this.windowImage.getLayoutParams();
            layoutParams2.topMargin = statusBarHeight;
            this.windowImage.setLayoutParams(layoutParams2);

        }

    }

    /**
     * 初始化视图
     */
    private void initViews() {

        headImage1 = (CircleImageView) findViewById(R.id.iv_special_offer_head_1);
        headImage2 = (CircleImageView) findViewById(R.id.iv_special_offer_head_2);
        headImage3 = (CircleImageView) findViewById(R.id.iv_special_offer_head_3);
        headImage4 = (CircleImageView) findViewById(R.id.iv_special_offer_head_4);
        headImage5 = (CircleImageView) findViewById(R.id.iv_special_offer_head_5);

        animImage5 = (ImageView) findViewById(R.id.iv_special_offer_5_anim);

        headImage1 = (CircleImageView) findViewById(R.id.iv_special_offer_head_1);
        offerImage1 = (ImageView) findViewById(R.id.iv_special_offer_1);
        earthImage = (ImageView) findViewById(R.id.iv_special_offer_4_earth);
        windowImage = (ImageView) findViewById(R.id.iv_special_offer_7_allWindow);

        submitButton = (Button) findViewById(R.id.bt_special_offer_1_submit);
        instructionLayout = (LinearLayout)findViewById(R.id.ll_special_offer_1);
        instructionText = (TextView) findViewById(R.id.tv_special_offer_2_instruction);
        //获取活动信息之前，先隐藏底部按钮
        submitButton.setVisibility(View.INVISIBLE);

        //头像初始化
        UserBean userBean = AppUtils.loadLoginUser(context);
        // Uses the same non-empty user name test as onCreate; the first avatar slot shows the
        // user's own picture, and slots 2–5 are left for helpers.
        if (userBean == null || TextUtils.isEmpty(userBean.getUserName())) {
            //未登录，由onCreate跳转登录

        } else {

            //已经登录,初始化头像
            loadImage(userBean.getUrl(), headImage1);
        }


    }

    /**
     * 更新界面
     */
    private void updateStatusView() {

        // The frame animation is set and restarted on every refresh, even in states that then hide
        // animImage5.
        animImage5.setBackgroundResource(R.drawable.anim_special_offer_1);
        AnimationDrawable anim = (AnimationDrawable) animImage5.getBackground();
        anim.start();

        String textBtn = "";
        //判断活动的状态
        if (activityData != null) {
            // With no "status" key nothing below runs, so the button keeps its earlier visibility
            // and text.
            if (activityData.get("status") == null) {
                //无状态，不更新
            } else {

                submitButton.setVisibility(View.VISIBLE);
                // The cast unboxes a Double; an Integer value would throw ClassCastException.
                // Example: 2.0 becomes 2 and selects the last branch. A value that matches no
                // branch, such as the -2 set for unknown reply codes, leaves the button visible
                // with its previous text.
                double  activityStatus = (double)activityData.get("status");
                int activityGameStatus = (new Double(activityStatus)).intValue();

                BxApplication.log(" activityGameStatus=" + activityGameStatus);

                // -1 shows the join text with animImage5. States 0, 1 and 2 refresh the helper
                // avatars, show the earth image and differ only in the button text.
                if(activityGameStatus == -1) {
                    //未参与活动

                    Resources res =getResources();
                    textBtn = res.getString(R.string.txt_my_info_add_common_traveller_151_txt);
                    submitButton.setText(textBtn);
                    animImage5.setVisibility(View.VISIBLE);
                    windowImage.setVisibility(View.GONE);
                    earthImage.setVisibility(View.GONE);

                } else if(activityGameStatus == 0) {

                    //更新头像
                    updateHelperAvatars();
                    Resources res =getResources();
                    textBtn = res.getString(R.string.txt_my_info_add_common_traveller_155_txt);
                    submitButton.setText(textBtn);
                    animImage5.setVisibility(View.GONE);
                    windowImage.setVisibility(View.GONE);
                    earthImage.setVisibility(View.VISIBLE);

                } else if(activityGameStatus == 1) {

                    //更新头像
                    updateHelperAvatars();
                    Resources res =getResources();
                    textBtn = res.getString(R.string.txt_my_info_add_common_traveller_156_txt);
                    submitButton.setText(textBtn);
                    animImage5.setVisibility(View.GONE);
                    windowImage.setVisibility(View.GONE);
                    earthImage.setVisibility(View.VISIBLE);

                } else if(activityGameStatus == 2) {

                    //更新头像
                    updateHelperAvatars();
                    Resources res =getResources();
                    textBtn = res.getString(R.string.txt_my_info_add_common_traveller_157_txt);
                    submitButton.setText(textBtn);
                    animImage5.setVisibility(View.GONE);
                    windowImage.setVisibility(View.GONE);
                    earthImage.setVisibility(View.VISIBLE);

                }
            }
        } else {
            //活动的数据为空，按照未参与活动处理

            Resources res =getResources();
            textBtn = res.getString(R.string.txt_my_info_add_common_traveller_151_txt);
            submitButton.setText(textBtn);
            animImage5.setVisibility(View.VISIBLE);
            windowImage.setVisibility(View.GONE);
            earthImage.setVisibility(View.GONE);

        }
    }


    private void setListeners() {

        instructionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开活动说明的web页面
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("link","https://mall.example:8443/h5web/mall/index.html#/activity");
                startActivity(intent);


            }
        });

        //活动操作按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {

                try {

                    // Clicks within 1000 ms of the last accepted one are dropped. Example: an
                    // accepted click at t=5000 ms makes a click at 5600 return here, while one at
                    // 6100 is handled.
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();

                    if (activityData != null) {

                        // If "status" is missing, unboxing null throws a NullPointerException; the
                        // catch below swallows it, so the click does nothing.
                        double activityStatus = (double)activityData.get("status");
                        int activityGameStatus = (new Double(activityStatus)).intValue();

                        if(activityGameStatus == -1) {

                            //参与活动操作
                            ActivityApi activityApi = new ActivityApi();
                            UserBean userBean = AppUtils.loadLoginUser(BxApplication.getContext());
                            if (userBean != null) {
                                String userId =   userBean.getUserName() == null ? "" : userBean.getUserName();
                                String userAvater =  userBean.getUrl() == null ? "" : userBean.getUrl();
                                String userNickName =   userBean.getNickName() == null ? "" : userBean.getNickName();
                                if (userId.length() > 0) {
                                    // Request code 2 sends the reply to the join branch of
                                    // onSuccess, which re-queries so the status can move on from
                                    // -1.
                                    activityApi.joinActivity(SpecialOfferActivity.this, 2, "", "", "", userAvater, userId, userNickName, context);
                                }
                            }

                            //开始动画
                            windowImage.setVisibility(View.VISIBLE);
                            animImage5.setVisibility(View.INVISIBLE);
                            windowImage.setBackgroundResource(R.drawable.anim_special_offer_2);
                            AnimationDrawable anim = (AnimationDrawable) windowImage.getBackground();
                            anim.start();

                            // After 1000 ms the window view is hidden again and onWindowHidden is
                            // called, independent of the server reply.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    windowImage.setVisibility(View.GONE);
                                    onWindowHidden();
                                }
                            }, 1000);

                        } else if( activityGameStatus == 0) {

                            ActivityApi activityApi = new ActivityApi();

                            //弹出助力弹框
                            HelpDialog helpDialog = new HelpDialog(SpecialOfferActivity.this);
                            helpDialog.show();

                        } else if( activityGameStatus == 1) {

                            ActivityApi activityApi = new ActivityApi();
                            // The sponsor name from the stored data is the identifier sent with
                            // the claim (request code 4); an empty name means no request goes out.
                            String sponsor = activityData.get("wishSponsorName") == null ? "" : activityData.get("wishSponsorName").toString() ;
                            if (sponsor.length() > 0) {
                                activityApi.claimFund(SpecialOfferActivity.this, 4, "", "", "", "", sponsor, "");
                            }

                        } else if ( activityGameStatus == 2) {
                            //跳转到优惠券的h5页面
                            UserBean userBean = AppUtils.loadLoginUser(BxApplication.getContext());
                            // Status 2 opens the coupon page in the in-app web view.
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("link","https://mall.example:8443/h5web/mall/index.html#/mycoupon");
                            startActivity(intent);

                        }

                    }
                }catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 接收请求数据
     * @param response 接收到的数据
     * @param requestCode  请求Code
     */
    @Override
    public void onSuccess(Object response, int requestCode) {
        // A missing "code" or "codeMsg" becomes an empty string, so the equals checks below cannot
        // throw. A response that is not a Map throws ClassCastException, which the outer catch
        // swallows.
        try {
            String code = "";
            if (((Map) response).get("code") == null) {
                code = "";
            } else {
                code = ((Map) response).get("code").toString();
            }
            String codeMsg = "";
            if (((Map) response).get("codeMsg") == null) {
                codeMsg = "";
            } else {
                codeMsg = ((Map) response).get("codeMsg").toString();
            }

            if (requestCode == 1) {
                Gson gson = new Gson();
                //查询活动信息的结果
                Map<String, Object> activityMap = (Map<String, Object>) response;

                Map<String, Object> dataMap = null;

                if (activityMap.get("data") == null) {
                    dataMap = new HashMap<>();
                } else {
                    dataMap = (Map<String, Object>) activityMap.get("data");
                }
                BxApplication.log(" activityMap=" + activityMap.toString());

                // "00000" with non-empty data replaces activityData; empty data keeps the previous
                // value. "00001" is stored as status -1 (not joined). Any other code is stored as
                // -2, which shows the button without changing its text.
                if (code.equals("00000")) {
                    //有数据
                    if (dataMap != null && !dataMap.isEmpty()) {
                        activityData = dataMap;
                    }
                } else if (code.equals("00001")) {
                    //没有数据，按未参与活动初始化
                    activityData = new HashMap<>();
                    activityData.put("status", -1d);  //没有参与活动
                } else {
                    activityData = new HashMap<>();
                    activityData.put("status", -2d);  //未知错误
                }

                // The button is shown after every query reply, whatever the code, because each
                // branch above leaves a "status" to display.
                submitButton.setVisibility(View.VISIBLE);
                //更新界面状态数据
                updateStatusView();

            } else if (requestCode == 2) {
                //参与活动操作

                if (activityData == null) {
                    activityData = new HashMap<>();
                }

                // Only codes 10026, 10030, 10031 and 10032 produce a toast; other failures are
                // silent. Success or failure, the status is fetched again below.
                if(code.equals("00000")) {
                    //成功了
                } else  {
                    //失败了
                    if (code.equals("10026")) {
                        Resources res =getResources();
                        String name = res.getString(R.string.txt_my_info_add_common_traveller_160_txt);
                        ToastUtils.showToast(BxApplication.getContext(),  name);
                    } else if (code.equals("10030")) {
                        Resources res =getResources();
                        String name = res.getString(R.string.txt_my_info_add_common_traveller_158_txt);
                        ToastUtils.showToast(BxApplication.getContext(),  name);
                    } else if (code.equals("10031") || code.equals("10032")) {
                        Resources res =getResources();
                        String name = res.getString(R.string.txt_my_info_add_common_traveller_159_txt);
                        ToastUtils.showToast(BxApplication.getContext(),  name);
                    }
                }

                //不管怎样，都需要再次请求活动信息
                UserBean userBean = AppUtils.loadLoginUser(BxApplication.getContext());
                // Without a stored user, getUserName throws a NullPointerException, the outer
                // catch swallows it and no new query is made.
                String userId =  userBean.getUserName() == null ? "" : userBean.getUserName();
                if (userId.length() > 0) {
                    ActivityApi activityApi = new ActivityApi();
                    activityApi.queryActivity(SpecialOfferActivity.this, 1, "", "", "", "", userId, "");
                }

            } else if (requestCode == 3) {

                // Replies to request code 3 are read but change nothing.
                if(code.equals("00000")) {

                } else if (code.equals("10027")) {

                } else {

                }
            } else if (requestCode == 4) {

                // On a successful claim, only activityData is made non-null here; the new status
                // comes from the query sent below. Code 10029 shows a fixed failure toast.
                if(code.equals("00000")) {

                    if (activityData == null) {
                        activityData = new HashMap<>();
                    }

                } else  if (code.equals("10029")) {

                    ToastUtils.showToast(BxApplication.getContext(),  "领取旅行基金失败");

                } else {

                }

                //再次请求活动信息
                UserBean userBean = AppUtils.loadLoginUser(BxApplication.getContext());
                String userId =  userBean.getUserName() == null ? "" : userBean.getUserName();
                if (userId.length() > 0) {
                    ActivityApi activityApi = new ActivityApi();
                    activityApi.queryActivity(SpecialOfferActivity.this, 1, "", "", "", "", userId, "");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failed or cancelled requests change nothing, so a failed first query leaves the bottom
     * button hidden.
     */
    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }

    private void onWindowHidden() {

    }

    /**
     * 更新助力好友和地球
     */
    private void  updateHelperAvatars() {

        // Runs only from the status 0, 1 and 2 branches of updateStatusView, and only then redraws
        // the earth picture and helper avatar slots 2–5. A null activityData is ignored, and a
        // missing helper list counts as empty.
        try {
            if (activityData == null) {
                return;
            }
            //根据助力好友的数量更新地球
            List<Map<String, Object>> helperList = null;

            if (activityData.get("wishHelperList") == null) {
                helperList = new ArrayList<>();
            } else {
                helperList = (List<Map<String, Object>>) activityData.get("wishHelperList");
            }

            // The helper count picks the earth picture: 1 red, 2 green, 3 blue, and 4 or more
            // purple. Example: three helpers gives the blue picture.
            if (helperList.size() > 0) {
                //有助力好友

                // 前4个，分别刷新对应的控件上的头像
                if (helperList != null) {

                    BxApplication.log(" bvmmmmmmmmmmmmmmmmm=" + helperList.size());
                    switch (helperList.size()) {

                        case 0:
                            earthImage.setImageResource(R.drawable.pic_miniprogram_map_01_yellow);
                            break;
                        case 1:
                            earthImage.setImageResource(R.drawable.pic_miniprogram_map_02_red);
                            break;
                        case 2:
                            earthImage.setImageResource(R.drawable.pic_miniprogram_map_03_green);
                            break;
                        case 3:
                            earthImage.setImageResource(R.drawable.pic_miniprogram_map_04_blue);
                            break;
                        case 4:
                            earthImage.setImageResource(R.drawable.pic_miniprogram_map_05_purple);
                            break;
                        default:
                            earthImage.setImageResource(R.drawable.pic_miniprogram_map_05_purple);
                            break;
                    }

                    // Helpers are placed in order into slots 2–5, and any beyond the fourth are
                    // not shown. Example: two helpers fill slots 2 and 3, leaving 4 and 5
                    // unchanged. A helper without "wishHelperImg" gets the default picture through
                    // loadImage.
                    for (int i = 0; i < helperList.size(); i++) {
                        String userImage = helperList.get(i).get("wishHelperImg") == null ? "" :  helperList.get(i).get("wishHelperImg").toString() ;

                        switch (i) {
                            case 0:
                                loadImage(userImage, headImage2);
                                break;
                            case 1:
                                loadImage(userImage, headImage3);
                                break;
                            case 2:
                                loadImage(userImage, headImage4);
                                break;
                            case 3:
                                loadImage(userImage, headImage5);
                                break;
                        }
                    }

                }
            } else {
                //暂时没好友助力
                double  activityStatus = (double)activityData.get("status");
                int activityGameStatus = (new Double(activityStatus)).intValue();
                if (activityGameStatus == 0) {
                    earthImage.setImageResource(R.drawable.pic_miniprogram_map_01_yellow);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 加载图片公用
     *
     * @param path  路径
     * @param view  视图
     * @param <T>   范型
     */
    private <T extends ImageView> void loadImage(String path, T view) {
        // A null or empty path shows the default avatar at once. Otherwise Glide loads the path as
        // a bitmap, shows that same default while loading and skips the fade animation.
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            RequestOptions option = new RequestOptions();
            option.placeholder(R.mipmap.pic_mine_notloggedin);
            option.dontAnimate();
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(option)
                    .into(view);
        }
    }
}
