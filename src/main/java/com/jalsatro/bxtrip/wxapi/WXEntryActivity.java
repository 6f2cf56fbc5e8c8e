/*
 * Receives callbacks from the WeChat SDK and turns them into app results. onCreate hands the
 * launching intent to the application's WeChat API, which reports back through onResp. A
 * successful authorization response sends its code to the server through requestLogin, while share
 * outcomes and errors show a toast, post a SharedFinishEvent and close the activity. The server
 * reply arrives in onSuccess: for "10019" it broadcasts the WeChat profile, and for "00000" it
 * saves the user, signs into JMessage chat and broadcasts the login, after which the activity
 * finishes.
 */
package com.jalsatro.bxtrip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.SharedFinishEvent;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements ResultListener, IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BxApplication application = (BxApplication) this.getApplication();
        // The handler passed is this activity, so onReq and onResp for the launching intent are
        // called here.
        application.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Every request type falls to the empty default, so incoming requests cause no action.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // -1 means no message: finishWithResult then skips the toast and event and only finishes.
        int result = -1;
        int type = resp.getType();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Type 1 is handled as an authorization response; the method returns without
                // finishing because onSuccess calls finish once the server replies.
                if (type == 1) {
                    String code = ((SendAuth.Resp) resp).code;
                    requestLogin(code);
                    return;
                } else if (type == 2) {
                    result = R.string.txt_share_success;
                    break;
                } else {
                    return;
                }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = -1;
                break;
        }
        finishWithResult(result);
    }

    @Override
    public void onSuccess(Object objR, int mWhat) {
        String code = "";
        // A reply without "code" leaves code empty, which matches neither branch, so the activity
        // just finishes.
        Map<String, Object> map = (Map<String, Object>) objR;
        if (map.get("code") != null) {
            code = map.get("code").toString();
        }

        // For this code only the "data" fields nickName, url and wechat are broadcast under the
        // action "bx_wx_login"; nothing is saved.
        if (code.equals("10019")) {
            Map<String, Object> noUserMap = (Map<String, Object>) map.get("data");
            String nickName = noUserMap.get("nickName") == null ? "" : noUserMap.get("nickName").toString();
            String url = noUserMap.get("url") == null ? "" : noUserMap.get("url").toString();
            String wechat = noUserMap.get("wechat") == null ? "" : noUserMap.get("wechat").toString();

            Intent intent = new Intent();
            intent.putExtra("nickName", nickName);
            intent.putExtra("url", url);
            intent.putExtra("wechat", wechat);
            intent.setAction("bx_wx_login");
            this.sendBroadcast(intent);

        } else if (code.equals("00000")) {
            Map<String, Object> dataMap = (Map<String, Object>) map.get("data");

            String nickName = dataMap.get("nickName") == null ? "" : dataMap.get("nickName").toString();
            String userName = dataMap.get("userName") == null ? "" : dataMap.get("userName").toString();
            String phone = dataMap.get("phone") == null ? "" : dataMap.get("phone").toString();
            int sex = 0;
            // "sex" may come as a String or as a parsed JSON number (Double)
            Object sex_Str = dataMap.get("sex");
            if (sex_Str instanceof String) {
                sex = sex_Str != null ? Integer.parseInt(sex_Str.toString()) : 0;
            } else {
                // A non-String value is cast to Double and truncated, so 1.0 becomes 1.
                sex = dataMap.get("sex") != null ? (int) (double) ((Double) dataMap.get("sex")) : 0;
            }
            String birthDay = dataMap.get("birthday") == null ? "" : dataMap.get("birthday").toString();
            String province = dataMap.get("province") == null ? "" : dataMap.get("province").toString();
            String city = dataMap.get("city") == null ? "" : dataMap.get("city").toString();
            String mail = dataMap.get("mail") == null ? "" : dataMap.get("mail").toString();
            String token = dataMap.get("token") == null ? "" : dataMap.get("token").toString();
            String abstracts = dataMap.get("abstracts") == null ? "" : dataMap.get("abstracts").toString();
            String url = dataMap.get("url") == null ? "" : dataMap.get("url").toString();
            // The stored expiry is the current time at login, not a value taken from the reply.
            long expiresTime = System.currentTimeMillis();
            String signature = dataMap.get("signature") == null ? "" : dataMap.get("signature").toString();
            String address = dataMap.get("address") == null ? "" : dataMap.get("address").toString();

            final UserBean user = new UserBean(nickName, userName, phone, sex, birthDay, province, city,
                    url, mail, token, abstracts, expiresTime, signature, address);
            // The user is saved before the chat sign-in; the same object is saved again with its
            // chat login ID once the JMessage login succeeds.
            AppUtils.saveLoginUser(this, user);

            String isRegistered = dataMap.get("isRegistered") == null ? "" : dataMap.get("isRegistered").toString();
            // Only the exact text "false" takes the register-then-login path; any other value,
            // including a missing field, goes straight to login.
            if (isRegistered.equals("false")) {
                Log.v("结果", "注册极光IM");

                final String accountName = userName;
                // Chat account names are the userName prefixed with "jalsatro"; login is attempted
                // only when registration reports status 0.
                JMessageClient.register("jalsatro" + accountName, "CHAT_PASSWORD_PLACEHOLDER", new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        if (i == 0) {
                            JMessageClient.login("jalsatro" + accountName, "CHAT_PASSWORD_PLACEHOLDER", new BasicCallback() {
                                @Override
                                public void gotResult(int status, String des) {
                                    if (status == 0) {
                                        user.setChatLoginID("jalsatro" + accountName);
                                        AppUtils.saveChatId(user);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {

                final String chatLoginName = userName;
                JMessageClient.login("jalsatro" + chatLoginName, "CHAT_PASSWORD_PLACEHOLDER", new BasicCallback() {
                    @Override
                    public void gotResult(int status, String des) {
                        if (status == 0) {
                            user.setChatLoginID("jalsatro" + chatLoginName);
                            AppUtils.saveChatId(user);
                        }
                    }
                });
            }

            // The result and broadcast below do not wait for the chat callbacks; the result intent
            // carries the avatar url under "headIcon", while the broadcast uses "url".
            Intent intent = new Intent();
            intent.putExtra("nickName", nickName);
            intent.putExtra("headIcon", url);
            WXEntryActivity.this.setResult(RESULT_OK, intent);

            Intent intent2 = new Intent();
            intent2.putExtra("nickName", nickName);
            intent2.putExtra("url", url);
            intent2.setAction("bx_wx_logined");
            this.sendBroadcast(intent2);

        }

        // Reached for every reply, whatever its code.
        finish();
    }

    @Override
    public void onError(int mWhat) {
    }

    @Override
    public void onCancel(int mWhat) {

    }

    private void requestLogin(String code) {

        Map<String, Object> map = new HashMap<>();
        map.put("code", code);

        // The push registration ID is added only when it is non-empty, so the server may receive
        // just the code.
        String regId = AppUtils.getPushRegistrationId();
        if (!TextUtils.isEmpty(regId)) {
            map.put("regId", regId);
        }

        RequestManager requestManager = new RequestManager();
        // The reply is handled in onSuccess, the only ResultListener method here with a body.
        requestManager.enqueueWithLoading(requestManager.createRetrofit("http://203.0.113.1:8080/").create(ApiService.class)
                .wechatLogin(map), this, 1, "获取验证码...",
                true, this);
    }

    /**
     * Shows the message and posts a SharedFinishEvent only for a real string resource; -1 just
     * closes the activity.
     */
    private void finishWithResult(int result) {
        if (result != -1) {
            ToastUtils.showToast(this, getString(result));
            SharedFinishEvent event = new SharedFinishEvent();
            // setType reads the static CURRENT_PAGE before the next line resets it to -1, so this
            // order matters; a later event sees -1 unless something sets the value again.
            event.setType(SharedFinishEvent.CURRENT_PAGE);
            SharedFinishEvent.CURRENT_PAGE = -1;
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
