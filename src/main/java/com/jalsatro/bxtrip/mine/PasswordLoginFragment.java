/*
 * Logs a user in with phone and password. attemptLogin checks that both fields are non-empty, and
 * login sends the phone, the encrypted password and an optional push registration id under request
 * code 1. On that reply, onSuccess builds and saves a UserBean, signs the user into JMessage chat
 * (registering first when the server reports the account unregistered), returns the nickname and
 * avatar link to the host activity, and finishes it. The login button works only while the
 * agreement checkbox, tracked by agreeChecked, is ticked.
 */
package com.jalsatro.bxtrip.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.StringEncoder;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;

/**
 * 密码登录
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener, ResultListener {

    View rootView;
    private TextView loginButton;
    private Call loginCall;
    private ImageView agreeImage;
    /**
     * Starts true in initAgreeView. onClick flips it, and the login button ignores taps while it
     * is false.
     */
    private boolean agreeChecked;

    /**
     * Must run after rootView is inflated, and it binds loginButton and agreeImage before calling
     * initAgreeView, which uses both.
     */
    private void resetState() {
        loginButton = (TextView) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        agreeImage = (ImageView) rootView.findViewById(R.id.act_login_agree_img);
        initAgreeView();
    }

    /**
     * Set in onCreateView from the push registration id. It is left out of the login request when
     * null or empty.
     */
    private String regId;

    private void login(String userPhone, String password) {
        Map<String, Object> paramMap = new HashMap<>();
        // The typed password is passed through StringEncoder.encrypt and lowercased before it is
        // sent.
        paramMap.put("password", StringEncoder.encrypt(password).toLowerCase());
        paramMap.put("phone", userPhone);
        if (!TextUtils.isEmpty(regId)) {
            paramMap.put("regId", regId);
        }
        RequestManager requestManager = new RequestManager();
        loginCall = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).accountLogin(paramMap);
        // The reply comes back to onSuccess with request code 1. The flag and activity arguments
        // go to the request manager's loading variant.
        requestManager.enqueueWithLoading(loginCall, this, 1, "", true, getActivity());
    }

    private void initAgreeView() {
        agreeChecked = true;
        loginButton.setBackgroundResource(R.drawable.bg_btn_login_normal);
        rootView.findViewById(R.id.btn_login_law).setOnClickListener(this);
        agreeImage.setImageResource(R.mipmap.icon_login_check);
        agreeImage.setOnClickListener(this);
    }

    /**
     * Both fields are trimmed. The phone is checked first, so an all-space phone shows the phone
     * hint even when the password is also empty. Only when both are non-empty does login run, and
     * in that case no toast appears.
     */
    private void attemptLogin() {
        EditText telEditText = (EditText) rootView.findViewById(R.id.et_login_tel);
        EditText passwordEditText = (EditText) rootView.findViewById(R.id.et_login_password);
        String userPhone = telEditText.getText().toString().trim();
        String userPassword = passwordEditText.getText().toString().trim();

        String message = "";
        if (userPhone.equals("")) {
            message = getString(R.string.hint_login_tel);
        } else if (userPassword.equals("")) {
            message = getString(R.string.hint_login_password);
        } else {
            login(userPhone, userPassword);
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o, int requestCode) {
        Map<String, Object> result = (Map<String, Object>) o;
        String code = result.get("code") == null ? "" : result.get("code").toString();
        if (requestCode == 1) {
            if (code.equals("00000")) {
                // Every profile field that is missing from "data" becomes "".
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                String nick_name = data.get("nickName") == null ? "" : data.get("nickName").toString(); //昵称
                String user_name = data.get("userName") == null ? "" : data.get("userName").toString(); //账号
                String phone = data.get("phone") == null ? "" : data.get("phone").toString(); //手机号
                // "sex" may come back as a String, which is parsed as an int, or as any other
                // non-null value, which is cast to Double and truncated, so 1.0 becomes 1. A
                // missing value leaves gender at 0.
                int gender = 0;
                Object genderObj = data.get("sex");
                if (genderObj instanceof String) {
                    if (genderObj != null) {
                        gender = Integer.parseInt(genderObj.toString());
                    }
                } else {
                    if (genderObj != null) {
                        gender = (int) ((double) genderObj);
                    }
                }
                String birthday = data.get("birthday") == null ? "" : data.get("birthday").toString(); //生日
                String province = data.get("province") == null ? "" : data.get("province").toString(); //省份
                String city = data.get("city") == null ? "" : data.get("city").toString(); //城市
                String email = data.get("mail") == null ? "" : data.get("mail").toString(); //邮箱
                String token = data.get("token") == null ? "" : data.get("token").toString(); //token
                String imageLink = data.get("url") == null ? "" : data.get("url").toString(); //头像链接
                String personalDescription = data.get("abstracts") == null ? "" : data.get("abstracts").toString(); //个人描述
                // The token time is the device clock at the moment of this login reply.
                long tokenCreatedTime = System.currentTimeMillis();
                String authorization = data.get("signature") == null ? "" : data.get("signature").toString();
                String address = data.get("address") == null ? "" : data.get("address").toString();

                final UserBean userBean = new UserBean(nick_name, user_name, phone, gender, birthday, province, city, imageLink, email, token, personalDescription, tokenCreatedTime, authorization, address);
                // The user is saved before the chat sign-in starts, so the app login holds even if
                // the chat callbacks fail.
                AppUtils.saveLoginUser(getActivity(), userBean);

                String isRegisterString = data.get("isRegistered") == null ? "" : data.get("isRegistered").toString();
                // The chat account name is a fixed prefix followed by the server's userName.
                String jim_username = "jalsatro" + user_name;
                // Only the exact text "false" triggers registration. A missing or any other value
                // goes straight to chat login.
                if ("false".equals(isRegisterString)) {
                    Log.v("", "");
                    // Registration and login are asynchronous and chained: login runs only after
                    // registration returns 0. The chat id is written into the saved user only when
                    // login also returns 0, which can happen after this activity has finished.
                    JMessageClient.register(jim_username, "CHAT_PASSWORD_PLACEHOLDER", new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                JMessageClient.login(jim_username, "CHAT_PASSWORD_PLACEHOLDER", new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        if (i == 0) {
                                            userBean.setChatLoginID(jim_username);
                                            AppUtils.saveChatId(userBean);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // The account is already registered, so it logs in directly. The chat id is
                    // saved only on result 0.
                    JMessageClient.login(jim_username, "CHAT_PASSWORD_PLACEHOLDER", new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                userBean.setChatLoginID(jim_username);
                                AppUtils.saveChatId(userBean);
                            }
                        }
                    });
                }
                Intent intent = new Intent();
                intent.putExtra("nickName", nick_name);
                intent.putExtra("headIcon", imageLink);
                // The caller receives the nickname and avatar link under "nickName" and
                // "headIcon", and the activity closes right after the success toast.
                getActivity().setResult(Activity.RESULT_OK, intent);
                String hintString = getString(R.string.text_login_success);
                ToastUtils.showToast(getActivity(), hintString);
                getActivity().finish();
            } else {
                // Any other code shows a toast and keeps the screen open for another attempt.
                ToastUtils.showToast(getActivity(), "");
            }
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                if (agreeChecked) attemptLogin();
            }
            break;
            case R.id.act_login_agree_img: {
                // Each tap flips the flag and switches both the checkbox icon and the login button
                // background to match.
                if (agreeChecked) {
                    agreeChecked = false;
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_uncheck);
                    loginButton.setBackgroundResource(R.drawable.bg_btn_enable);
                } else {
                    agreeChecked = true;
                    ((ImageView) v).setImageResource(R.mipmap.icon_login_check);
                    loginButton.setBackgroundResource(R.drawable.bg_btn_login_normal);
                }
            }
            break;
            case R.id.btn_login_law: {
                // Opens the agreement page in WebViewActivity, passing its address as the "link"
                // extra.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link", "http://www.site.example/flies/travel_register.html");
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_password_login, container, false);
        resetState();
        // Read after resetState, before any login can be tapped.
        regId = AppUtils.getPushRegistrationId();
        return rootView;
    }

}
