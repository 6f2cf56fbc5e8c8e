/*
 * Settings screen: initViews sets up the row click handlers and three preference switches that
 * start from the stored notice, voice and message flags, and onClick sends each row to another
 * activity, a share dialog or logout. Logout sends an authenticated Retrofit call with a loading
 * message under request id 1. For id 1, the success, cancel and error callbacks all clear local
 * login data and close the screen with RESULT_OK, so the user is logged out locally whatever the
 * server answers. onCreate reads the WeChat API handle before initViews runs, so it is set before
 * any row can be tapped.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.FansActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.SwitchButton;
import com.jalsatro.bxtrip.widget.listener.SwitchListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;


import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * Kept only so initViews can hide the test environment row at its end.
     */
    private RelativeLayout testEnvironmentView;
    /**
     * Read from the application in onCreate and handed to ShareInstallDialog when the share row is
     * tapped.
     */
    private IWXAPI wxApi;

    /**
     * Must run after setContentView, because every findViewById here looks up views from the
     * activity_setting layout.
     */
    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_setting).setOnClickListener(this);
        findViewById(R.id.setting_layout_language).setOnClickListener(this);
        findViewById(R.id.setting_layout_version).setOnClickListener(this);
        findViewById(R.id.setting_layout_focus).setOnClickListener(this);
        findViewById(R.id.btn_setting_tansuo).setOnClickListener(this);
        findViewById(R.id.setting_layout_black_list).setOnClickListener(this);
        findViewById(R.id.setting_layout_password_setting).setOnClickListener(this);
        findViewById(R.id.setting_layout_share_loading).setOnClickListener(this);

        testEnvironmentView = findViewById(R.id.setting_test_environment);

        // Reading the persisted flags each time the screen is built keeps the switches in step
        // with what was saved last time.
        boolean isNoticeEnable = AppUtils.isNoticeEnabled(this);
        boolean isVoiceEnable = AppUtils.isVoiceEnabled(this);
        boolean isMsgEnable = AppUtils.isMsgEnabled(this);

        // 推送通知开关控件
        final SwitchButton swNotice = findViewById(R.id.setting_switch_notice);
        // 声音开关控件
        final SwitchButton swVoice = findViewById(R.id.setting_switch_voice);
        // 显示消息开关控件
        final SwitchButton swMsg = findViewById(R.id.setting_switch_msg);

        swNotice.setStatus(isNoticeEnable);
        swVoice.setStatus(isVoiceEnable);
        swMsg.setStatus(isMsgEnable);

        // 推送通知开关按钮控件点击监听
        swNotice.setOnSwitchListener(new SwitchListener() {
            @Override
            public void onSwitch() {
                // Status 0 means off and 1 means on; any other value neither shows a toast nor
                // saves anything.
                if (swNotice.getCurrentStatus() == 0) {
                    Toast.makeText(SettingActivity.this, "关闭！", Toast.LENGTH_SHORT).show();
                    AppUtils.setNoticeEnabled(SettingActivity.this, false);
                } else if (swNotice.getCurrentStatus() == 1) {
                    Toast.makeText(SettingActivity.this, "开启！", Toast.LENGTH_SHORT).show();
                    AppUtils.setNoticeEnabled(SettingActivity.this, true);
                }
            }
        });

        // 声音开关按钮控件点击监听
        swVoice.setOnSwitchListener(new SwitchListener() {
            @Override
            public void onSwitch() {
                // The flag is saved first, and setVoiceState is then called with the same value,
                // so the stored setting and the in-screen state match.
                if (swVoice.getCurrentStatus() == 0) {
                    AppUtils.setVoiceEnabled(SettingActivity.this, false);
                    setVoiceState(false);
                } else if (swVoice.getCurrentStatus() == 1) {
                    AppUtils.setVoiceEnabled(SettingActivity.this, true);
                    setVoiceState(true);
                }
            }
        });

        // 显示消息开关按钮控件点击监听
        swMsg.setOnSwitchListener(new SwitchListener() {
            @Override
            public void onSwitch() {
                if (swMsg.getCurrentStatus() == 0) {
                    AppUtils.setMsgEnabled(SettingActivity.this, false);
                } else if (swMsg.getCurrentStatus() == 1) {
                    AppUtils.setMsgEnabled(SettingActivity.this, true);
                }
            }
        });

        // 隐藏测试环境选项
        testEnvironmentView.setVisibility(View.GONE);
    }

    private void setVoiceState(boolean enabled) {
    }

    //退出登录
    private void logout() {
        // The stored login user supplies both tokens that authorize the logout request.
        UserBean loginUser = AppUtils.loadLoginUser(this);

        // The body is sent empty; only the tokens given to createRetrofitWithToken identify the
        // user.
        HashMap<String, Object> requestBody = new HashMap<>();

        Call<Map<String, Object>> call = new RequestManager()
                .createRetrofitWithToken("http://203.0.113.10:8080/", loginUser.getToken(), loginUser.getAbsTk())
                .create(ApiService.class)
                .logout(requestBody);
        // The request id 1 passed here is the value the three ResultListener callbacks switch on,
        // and this activity is the listener.
        new RequestManager().enqueueWithLoading(call, this,
                1, "正在退出登录...", true, SettingActivity.this);

    }

    /**
     * setResult comes before finish so the calling screen receives RESULT_OK once login info has
     * been cleared.
     */
    private void finishLogout() {
        AppUtils.clearLoginInfo(SettingActivity.this);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * For id 1, success, cancel and error (below) all end in finishLogout, so a failed or
     * dismissed request still logs the user out on the device.
     */
    @Override
    public void onSuccess(final Object response, int id) {
        switch (id) {
            case 1:
                finishLogout();
                break;
            default:
        }
    }

    /**
     * Dismissing the loading dialog also counts as a completed logout.
     */
    @Override
    public void onCancel(int id) {
        switch (id) {
            case 1:
                finishLogout();
                break;
            default:
        }

    }

    @Override
    public void onError(int id) {
        switch (id) {
            case 1:
                finishLogout();
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            // 返回
            case R.id.btn_back_setting:
                finish();
                break;

            // 语言
            case R.id.setting_layout_language:
                intent = new Intent(this, LanguageActivity.class);
                startActivity(intent);
                break;

            // 修改密码
            case R.id.setting_layout_password_setting:
                intent = new Intent(this, PasswordSettingActivity.class);
                startActivity(intent);
                break;

            // 关注
            case R.id.setting_layout_focus:
                intent = new Intent(this, FansActivity.class);
                // The fans screen is opened for the logged-in user: it gets that user's name and
                // isSelf set to true.
                intent.putExtra("userName", AppUtils.loadLoginUser(this).getUserName());
                intent.putExtra("isSelf", true);
                startActivity(intent);
                break;

            // 黑名单
            case R.id.setting_layout_black_list:
                intent = new Intent(this, BlackListActivity.class);
                startActivity(intent);
                break;

            // 分享
            case R.id.setting_layout_share_loading:
                // Uses the WeChat handle read in onCreate; the dialog is built anew on each tap.
                new ShareInstallDialog(this, wxApi).show();
                break;

            // 退出登录
            case R.id.btn_setting_tansuo:
                // The row with id btn_setting_tansuo is the logout trigger.
                logout();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The cast requires the application object to be a BxApplication, or a ClassCastException
        // is thrown here.
        wxApi = ((BxApplication) getApplication()).getWxApi();
        initViews();
    }
}
