/*
 * Handles login by phone and SMS code, and the bind-phone step that follows a WeChat sign-in.
 * Tapping the code button checks the number, starts a 60-second countdown and sends a signed code
 * request with request code 1. The countdown runs on a Timer whose ticks are posted to
 * countdownHandler. The login button works only while the agreement box is ticked. It sends a
 * code-login request, or a WeChat-bind request once a "bx_wx_login" broadcast has switched on
 * bindPhoneMode; both use request code 2. Results come back through onSuccess and onError keyed by
 * that code. A successful login saves the user, starts the chat sign-in in the background and
 * finishes the host activity with the nickname and avatar.
 */
package com.jalsatro.bxtrip.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.SignUtils;
import com.jalsatro.bxtrip.tools.StringEncoder;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;

/**
 * 验证码登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, ResultListener,
        com.sh.sdk.shareinstall.listener.AppGetWakeUpListener {

    /**
     * Kept after onCreateView so that click handlers, the receiver and the submit code can look up
     * views later.
     */
    public View rootView;

    private boolean agreeChecked; //协议同意

    private TextView getAuthCodeView; //获取验证码
    private LoginFragment.LoginReceiver loginReceiver;
    /**
     * Guards against registering the receiver a second time, since onResume runs on every return
     * to the foreground.
     */
    private boolean receiverRegistered;
    private IWXAPI wxApi;

    private TextView bindPhoneTipView;

    private String regId;
    /**
     * Seconds left on the code button. countdownHandler decrements it, and only stopCountdown
     * resets it to 60.
     */
    private int countdownSeconds = 60;

    private Timer countdownTimer;
    private String inviteUser;
    /**
     * Kept so the bind tip dialog is created once and reused.
     */
    BindPhoneTipDialogFragment bindPhoneDialog;
    private String nickName;
    private String wechatId;
    private String avatarUrl;
    /**
     * Only the "bx_wx_login" broadcast sets this to true, and nothing here resets it, so
     * afterwards every submit goes to bindWechatAccount.
     */
    private boolean bindPhoneMode;

    /**
     * Both calls are kept so that onStop can cancel requests that are still in flight.
     */
    private Call authRequest;
    private Call loginRequest;
    private ImageView agreeImage;

    private TextView loginButton;
    private final int defaultType = 1;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // resetState looks up views in rootView, so it has to run after the inflate.
        resetState();

        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        wxApi.registerApp("");
        // The receiver is created here but registered in onResume.
        loginReceiver = new LoginReceiver();

        // This push registration id is sent as regId with both login and bind requests, but only
        // when it is non-empty.
        regId = AppUtils.getPushRegistrationId();
        return rootView;
    }

    private void resetState() {
        getAuthCodeView = (TextView) rootView.findViewById(R.id.btn_get_auth_code);
        getAuthCodeView.setOnClickListener(this);

        loginButton = (TextView) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        bindPhoneTipView = (TextView) rootView.findViewById(R.id.tv_remind_bind_phone_dialog);
        rootView.findViewById(R.id.btn_login_law).setOnClickListener(this);
        rootView.findViewById(R.id.login_weiXin).setOnClickListener(this);
        agreeImage = (ImageView) rootView.findViewById(R.id.act_login_agree_img);
        agreeImage.setOnClickListener(this);
        initAgreeState();
    }

    /**
     * The agreement starts out ticked, so login is enabled by default. The button background
     * follows the ticked state.
     */
    private void initAgreeState() { //默认同意协议
        agreeChecked = true;
        agreeImage.setImageResource(R.mipmap.icon_login_check);
        loginButton.setBackgroundResource(R.drawable.bg_btn_login_normal);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_agree_img:
                // The tick only toggles the flag and the images. While it is off, clicks on
                // btn_login are dropped below without any message.
                if (agreeChecked) {
                    agreeChecked = false;
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_uncheck);
                    loginButton.setBackgroundResource(R.drawable.bg_btn_enable);
                } else {
                    agreeChecked = true;
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_check);
                    loginButton.setBackgroundResource(R.drawable.bg_btn_login_normal);
                }
                break;

            case R.id.btn_get_auth_code:
                onGetAuthCodeClicked();
                break;

            case R.id.btn_login:
                if (agreeChecked) {
                    submitLogin();
                }
                break;

            case R.id.btn_login_law: {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link", "http://www.travel.example/flies/travel_register.html");
                startActivity(intent);
            }
            break;

            case R.id.login_weiXin:
                sendWechatAuth();
                break;
        }
    }

    /**
     * Builds the code-login request. regId and inviteUser are added only when non-empty. Request
     * code 2 sends the result to the login branch of onSuccess.
     */
    private void registerByCode(String phone, String authCode) { //注册登陆

        Map<String, Object> params = new HashMap<>();
        params.put("checkCode", authCode);
        params.put("phone", phone);

        if (!TextUtils.isEmpty(regId)) {
            params.put("regId", regId);
        }
        if (TextUtils.isEmpty(inviteUser)) {
            // Falls back to the stored inviter when the wake-up callback has not filled the field.
            // The value fetched here is kept in the field for later calls.
            inviteUser = AppUtils.getInviteUser();
        }

        if (!TextUtils.isEmpty(inviteUser)) {
            params.put("inviteUser", inviteUser);
        }

        RequestManager requestManager = new RequestManager();

        loginRequest = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).loginByCode(params);
        requestManager.enqueueWithLoading(loginRequest,  LoginFragment.this, 2, "", true, getActivity());
    }

    /**
     * Sends the code request with request code 1. The secretKey is the SignUtils signature of two
     * phone-based strings, passed through StringEncoder.encode four times, each pass encoding the
     * previous output.
     */
    private void requestAuthCode(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);

        String secret = phone + "";
        String access_key = "" + phone;

        String secretKey = SignUtils.sign(secret, access_key);
        for (int i = 0; i < 4; i++) {
            secretKey = StringEncoder.encode(secretKey, "utf8");
        }
        params.put("secretKey", secretKey);

        RequestManager requestManager = new RequestManager();
        authRequest = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getAuthCode(params);
        requestManager.enqueueWithLoading(authRequest,  LoginFragment.this, 1, "", true, getActivity());
    }


    /**
     * Sends the bind request with the nickname, avatar url and WeChat id captured from the
     * "bx_wx_login" broadcast, plus the phone and code. It shares request code 2 and the
     * loginRequest field with code login, so onSuccess handles both.
     */
    private void bindWechatAccount(String phone, String authCode) {  //微信登录绑定  请求的参数

        Map<String, Object> params = new HashMap<>();
        params.put("checkCode", authCode);
        params.put("phone", phone);
        params.put("nickName", nickName);
        params.put("url", avatarUrl);
        params.put("wechat", wechatId);

        if (TextUtils.isEmpty(inviteUser)) {
            inviteUser = AppUtils.getInviteUser();
        }

        if (!TextUtils.isEmpty(inviteUser)) {
            params.put("inviteUser", inviteUser);
        }

        if (!TextUtils.isEmpty(regId)) {
            params.put("regId", regId);
        }

        RequestManager requestManager = new RequestManager();
        loginRequest = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).bindWechat(params);
        requestManager = new RequestManager();
        requestManager.enqueueWithLoading(loginRequest,  LoginFragment.this, 2, "", true, getActivity());

    }

    /**
     * An empty phone field does nothing and shows no message. The button is disabled first. An
     * invalid number re-enables it at once, while a valid number leaves it disabled until
     * stopCountdown runs.
     */
    private void onGetAuthCodeClicked() {
        String login_telStr = ((EditText) rootView.findViewById(R.id.et_login_tel)).getText().toString().trim();
        if (!login_telStr.equals("")) {
           getAuthCodeView.setClickable(false);

            if (AppUtils.isPhoneNumber(login_telStr)) {
                // The countdown starts before the request is sent, so the button counts down even
                // while the request is still pending.
                startCountdown();
                requestAuthCode(login_telStr);
            } else {
                String text = getString(R.string.login_note5);
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                getAuthCodeView.setClickable(true);
            }
        }
    }

    /**
     * The phone is checked before the code, so only the first empty field gets a toast. No request
     * is sent unless both fields are non-empty.
     */
    private void submitLogin() { //注册登录 提交
        String phone = ((EditText) rootView.findViewById(R.id.et_login_tel)).getText().toString().trim();
        String authCode = ((EditText) rootView.findViewById(R.id.et_login_auth_code)).getText().toString().trim();

        if (phone.equals("")) {
            String text = getString(R.string.hint_login_tel);
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

        } else if (authCode.equals("")) {
            String text = getString(R.string.hint_login_auth_code);
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

        } else {
            if (bindPhoneMode) {
                bindWechatAccount(phone, authCode);
            } else {
                registerByCode(phone, authCode);
            }
        }
    }

    private void sendWechatAuth() {
        SendAuth.Req request = new SendAuth.Req();
        // Asks WeChat for authorization with the user-info scope.
        request.scope = "snsapi_userinfo";
        request.state = "";
        wxApi.sendReq(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One filter covers both actions that LoginReceiver handles.
        IntentFilter intentFilter = new IntentFilter("bx_wx_login");
        intentFilter.addAction("bx_wx_logined");
        if (loginReceiver != null && !receiverRegistered) {   // once: it hears WeChat's answer while paused, until onDestroy
            getActivity().registerReceiver(loginReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {
        // Request code 1 is the SMS code request, and request code 2 is login or bind.
        if (requestCode == 1) {
            ToastUtils.showToast(getActivity(), "");
        }else if (requestCode == 2) {
            String text = getString(R.string.text_login_fail);

            ToastUtils.showToast(getActivity(), text);
        }
    }

    @Override
    public void onSuccess(Object obj, int requestCode) {
        // The response body is treated as a map. Success means its "code" value, converted to a
        // string, equals "00000". A missing code becomes an empty string, which counts as failure.
        Map<String, Object> map = (Map<String, Object>) obj;


        Object code = map.get("code");
        String code_str = "";
        if (code == null) {
            code_str = "";
        } else {
            code_str = map.get("code").toString();
        }
        if (requestCode == 1) { //获取验证码
            // On success the code request only shows a toast; the countdown keeps running.
            if (code_str.equals("00000")) {
                ToastUtils.showToast(getActivity(),"获取验证码成功！");


            }
        } else if (requestCode == 2) { //登录
            if (code_str.equals("00000")) {

                // Every successful login or bind is reported as a registration to the
                // share-install SDK.
                com.sh.sdk.shareinstall.ShareInstall.getInstance().reportRegister();


                // Each string field of "data" is read with null mapped to an empty string.
                Map<String, Object> map1 = (Map<String, Object>) map.get("data");
                String nickName = "";
                String userName = "";
                String phone = "";
                int sex = 0;
                String birthday = "";
                String province = "";
                String city = "";
                String headImg = "";
                String mail = "";
                String token = "";
                String abstracts = "";
                long online = 0;
                String signature = "";
                String address = "";
                Object gender;


                Object isRegistered;

                nickName = map1.get("nickName") == null ? "" : map1.get("nickName").toString();  //昵称
                userName = map1.get("userName") == null ? "" : map1.get("userName").toString();
                phone = map1.get("phone") == null ? "" : map1.get("phone").toString(); //手机


                // The sex value is parsed with Integer.parseInt when it is a String; anything else
                // is cast to Double. For example, "2" gives 2, 1.0 gives 1, and a missing key
                // gives null, which fails instanceof and ends as 0.
                gender  = map1.get("sex");
                if (gender instanceof String) {
                    String genderStr = (String) gender;
                    sex = genderStr != null ? Integer.parseInt(genderStr) : 0;
                }else {
                    Double genderDouble = (Double) gender;
                    sex = genderDouble != null ? (int) (double) (genderDouble) : 0;
                }

                birthday = map1.get("birthday") == null ? "" : map1.get("birthday").toString(); //日期

                province = map1.get("province") == null ? "" : map1.get("province").toString();
                city = map1.get("city") == null ? "" : map1.get("city").toString();
                headImg = map1.get("url") == null ? "" : map1.get("url").toString(); //头像
                mail = map1.get("mail") == null ? "" : map1.get("mail").toString(); //邮箱
                token = map1.get("token") == null ? "" : map1.get("token").toString();  //token
                abstracts = map1.get("abstracts") == null ? "" : map1.get("abstracts").toString();
                // online is the local time of this login, not a value from the server.
                online = (System.currentTimeMillis());
                signature = map1.get("signature") == null ? "" : map1.get("signature").toString();
                address = map1.get("address") == null ? "" : map1.get("address").toString(); //地址



                // isRegistered is compared as a string. A missing key becomes an empty string,
                // which is not "false", so that case takes the login-only branch below.
                isRegistered = map1.get("isRegistered") == null ? "" : map1.get("isRegistered").toString();



                final UserBean current = new UserBean(nickName, userName, phone, sex, birthday, province, city,
                        headImg, mail, token, abstracts, online, signature, address);

                // The user is saved before the chat sign-in finishes. The chat ID is saved later,
                // from inside the callbacks, on the same object.
                AppUtils.saveLoginUser(getActivity(), current);

                {
                    // "false" means there is no chat account yet. Registration and login are
                    // chained, so the login runs only after registration returns 0.
                    if (isRegistered.equals("false")) { //未记录  注册并登录  极光IM账号
                        Log.v("","");

                        // The chat user name is a fixed prefix followed by the server's userName.
                        // Both branches build it the same way.
                        final String user_name = "jalsatro" + userName;
                        final String password=  "CHAT_PASSWORD_PLACEHOLDER";
                        JMessageClient.register(user_name, password, new BasicCallback() {  //极光用户 注册
                            @Override
                            public void gotResult(int i, String s) {
                                if (i == 0) {
                                    JMessageClient.login(user_name, password, new BasicCallback() {
                                        @Override
                                        public void gotResult(int i, String s) {
                                            if (i == 0) {
                                                // The chat ID is stored only after a successful chat
                                                // login. Any non-zero result leaves it unset, with
                                                // no message.
                                                current.setChatLoginID(user_name);
                                                AppUtils.saveChatId(current);

                                            }
                                        }
                                    });
                                }

                            }
                        });


                    }else { //已记录 再登录

                        // An existing chat account is logged in directly, with no registration
                        // step.
                        final String user_name = "jalsatro" + userName;
                        JMessageClient.login(user_name, "CHAT_PASSWORD_PLACEHOLDER", new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                if (i == 0) {
                                    current.setChatLoginID(user_name);
                                    AppUtils.saveChatId(current);

                                }
                            }
                        });

                    }
                }


                // The result is set and the activity finished right after the chat calls start,
                // without waiting for their callbacks.
                Intent data = new Intent();
                data.putExtra("nickName", nickName);
                data.putExtra("headIcon", headImg);
                getActivity().setResult(Activity.RESULT_OK, data);

                String text = getString(R.string.text_login_success);
                ToastUtils.showToast(getActivity(),text);

                getActivity().finish();



            } else {
                // The failure message depends on the mode: a generic login failure, or a bind
                // failure after a WeChat sign-in.
                if (!bindPhoneMode) {  //非绑定手机模式
                    String text = getString(R.string.text_login_fail);
                    ToastUtils.showToast(getActivity(),text);

                } else {

                    {
                        ToastUtils.showToast(getActivity(),"号码绑定失败~");


                    }

                }

            }
        }
    }

    /**
     * Handles two broadcast actions. "bx_wx_login" switches the form into bind-phone mode and
     * stores the WeChat profile for bindWechatAccount. "bx_wx_logined" finishes the host activity
     * with a login result straight away.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("------------------->>登录 BroadcastReceiver=" + (intent != null ? intent.getAction() : ""));
            if (intent.getAction().equals("bx_wx_login")) { //微信登录
                bindPhoneMode = true;
                // This hides the agreement row but leaves agreeChecked unchanged, so the login
                // button still requires it to be true. It is true unless the user unticked it
                // before this broadcast arrived.
                rootView.findViewById(R.id.act_other_login_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_act_login_agree).setVisibility(View.GONE);
                bindPhoneTipView.setVisibility(View.VISIBLE);

                String bindPhoneSubmit = BxApplication.getInstance().getResources().getString(R.string.btn_bind);
                loginButton.setText(bindPhoneSubmit);

                String nickName = intent.getStringExtra("nickName");
                String headIcon = intent.getStringExtra("url");
                String wechat = intent.getStringExtra("wechat");

                LoginFragment.this.nickName = nickName;
                LoginFragment.this.avatarUrl = headIcon;
                LoginFragment.this.wechatId = wechat;

                ToastUtils.showToast(getActivity(),"");


                // A new dialog is shown only when there is none yet or its dialog is not up, so a
                // repeated broadcast does not stack a second copy.
                if (bindPhoneDialog == null || bindPhoneDialog.getDialog() == null) {
                    showBindPhoneDialog();
                }

            } else if (intent.getAction().equals("bx_wx_logined")) {
                Intent data = new Intent();
                data.putExtra("nickName", intent.getStringExtra("nickName"));
                data.putExtra("headIcon", intent.getStringExtra("url"));
                getActivity().setResult(Activity.RESULT_OK, data);

                String text = getString(R.string.text_login_success);
                ToastUtils.showToast(getActivity(),text);
                getActivity().finish();
            }
        }
    }

    /**
     * The Timer ticks on its own thread, first after 1 s and then every 1 s. It only posts message
     * 1, so the button text is changed on the handler's thread.
     */
    private void startCountdown() {  //时间计数倒计时
        countdownTimer = new Timer();
        getAuthCodeView.setText("");
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(1);
            }
        }, 1000, 1000);
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            // Resetting to 60 here readies the next countdown.
            countdownSeconds = 60;
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        // getString needs an attached activity, so the label reset is skipped after the fragment
        // is detached.
        if (getActivity() != null) {
            String text = getString(R.string.hint_get_auth_code);
            getAuthCodeView.setText(text);
            getAuthCodeView.setClickable(true);
        }
    }

    /**
     * With no Looper given, the handler uses the looper of the thread that creates the fragment.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                countdownSeconds--;
                // Starting from 60, ticks 1 to 60 show 59 down to 0. Tick 61 reaches -1 and stops
                // the timer.
                if (countdownSeconds < 0) {
                    stopCountdown();
                    if (getActivity() != null) {
                        String text = getString(R.string.hint_get_auth_code);
                        getAuthCodeView.setText(text);
                        getAuthCodeView.setClickable(true);
                    }
                } else {
                    getAuthCodeView.setText(countdownSeconds + "");
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // Pending code and login requests are cancelled whenever the fragment stops.
        if (authRequest != null) {
            authRequest.cancel();
        }

        if (loginRequest != null) {
            loginRequest.cancel();
        }
    }

    private void showBindPhoneDialog() {
        // One dialog instance is reused across shows.
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new BindPhoneTipDialogFragment();
        }
        bindPhoneDialog.show(getFragmentManager(), "BindPhoneTipDialogFragment");
    }

    /**
     * 分享安装回调，从返回的JSON中取出邀请人用户名
     *
     * @param username
     */
    @Override
    public void onGetWakeUpFinish(String username) {
        // The inviter from the "username" field is both kept in the field and persisted, so
        // registerByCode and bindWechatAccount can send it later. Malformed JSON only prints the
        // stack trace and leaves inviteUser unchanged.
        if (!TextUtils.isEmpty(username)) {
            try {
                JSONObject jsonObject = new JSONObject(username);
                inviteUser = jsonObject.getString("username");
                AppUtils.saveInviteUser(inviteUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
