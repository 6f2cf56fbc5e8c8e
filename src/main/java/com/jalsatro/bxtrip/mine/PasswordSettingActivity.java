/*
 * Sets a new password for the logged-in user, verified by a text-message code. Tapping the code
 * button validates the password field and checks the stored phone number, then starts a 60-second
 * countdown and sends validatePhone under request code 1. Tapping confirm validates the password
 * and code, then sends setPassword with the user's token under request code 2. For the countdown,
 * a background Timer posts a message each second to a handler on the main thread, which updates
 * the button and restores it when the count runs out.
 */
package com.jalsatro.bxtrip.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.SignUtils;
import com.jalsatro.bxtrip.tools.StringEncoder;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import retrofit2.Call;

/**
 * 设置密码
 */
public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * Seconds left on the code button. stopCountdown resets it to 60, and the handler decrements
     * it once per tick.
     */
    private int countdownSeconds = 60;
    private Timer countdownTimer;
    private TextView authCodeButton;
    private TextView confirmButton;
    private Call<Map<String, Object>> resetCall;
    /**
     * Message id that the timer posts and the handler checks.
     */
    private final int tickWhat = 1;
    private EditText authCodeEdit;
    private EditText passwordEdit;

    /**
     * Created during activity construction, so it handles messages on the main thread, where
     * changing the button is allowed.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting from 60, the first tick shows 59 and later ticks count down to 0. The tick
            // that reaches -1 stops the timer and restores the button label and click, about 61
            // seconds after the start.
            if (msg.what == tickWhat) {
                countdownSeconds--;
                if (countdownSeconds < 0) {
                    stopCountdown();
                    String actionString = getString(R.string.hint_get_auth_code);
                    authCodeButton.setText(actionString);
                    authCodeButton.setClickable(true);
                } else {
                    authCodeButton.setText(countdownSeconds + "");
                }
            }
        }
    };

    /**
     * The account name and phone come from the stored login user, not from input fields. The
     * password arrives already encrypted by submitPasswordReset.
     */
    private void requestPasswordReset(String authCode, String password) {
        Map<String, Object> resetMap = new HashMap<>();
        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        String userPhone = userBean.getPhone();
        resetMap.put("userName", userName);
        resetMap.put("userPhone", userPhone);
        resetMap.put("checkCode", authCode);
        resetMap.put("password", password);

        RequestManager requestManager = new RequestManager();
        // The user's token and getAbsTk value go to createRetrofitWithToken. resetCall is shared
        // with requestAuthCode and holds whichever request was made last.
        resetCall = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(),userBean.getAbsTk())
                .create(ApiService.class).setPassword(resetMap);
        new RequestManager().enqueueWithLoading(resetCall, this, 2, "", true, this);

    }

    /**
     * Accepts 6 to 16 ASCII letters or digits. For example, "abc123" passes, while "abc12" (too
     * short) and "abc_123" (underscore) fail.
     */
    public static boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.matches("^[A-Za-z0-9]{6,16}$");
    }

    private void requestAuthCode(String userPhone) {
        Map<String, Object> authMap = new HashMap<>();
        authMap.put("phone", userPhone);
        // secretKey is the phone signed with itself by SignUtils.sign, then passed through
        // StringEncoder.encode four times with "utf8".
        String value = SignUtils.sign(userPhone + "", "" + userPhone);
        for (int i = 0; i < 4; i++) {
            value = StringEncoder.encode(value, "utf8");
        }
        authMap.put("secretKey", value);
        RequestManager requestManager = new RequestManager();
        resetCall = requestManager.createRetrofit("http://203.0.113.10:8080/")
                .create(ApiService.class).validatePhone(authMap);
        new RequestManager().enqueueWithLoading(resetCall, this, 1, "", true, this);
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        authCodeButton = (TextView) findViewById(R.id.btn_get_auth_code);
        authCodeButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        authCodeEdit = (EditText) findViewById(R.id.et_login_auth_code);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
    }

    private void submitPasswordReset() {
        String password = passwordEdit.getText().toString().trim();
        String authCode = authCodeEdit.getText().toString().trim();
        // The password is checked before the code, so an empty or invalid password shows its own
        // hint first.
        if (!checkPasswordInput()) return;
        if (authCode.equals("")) {
            Toast.makeText(this, getString(R.string.hint_login_auth_code), Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is encrypted and lowercased the same way as on login before the request is
        // built.
        requestPasswordReset(authCode, StringEncoder.encrypt(password).toLowerCase());
    }

    /**
     * An empty password shows the entry hint, and an invalid one shows the format hint. It returns
     * true only for a password that passes isPasswordValid.
     */
    private boolean checkPasswordInput() {
        String password = passwordEdit.getText().toString().trim();
        if (password.equals("")) {
            Toast.makeText(this, getString(R.string.hint_login_password), Toast.LENGTH_SHORT).show();
        } else if (isPasswordValid(password)) {
            return true;
        } else {
            Toast.makeText(this, getString(R.string.hint_reset_password), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void sendAuthCode() {
        EditText telEditText = (EditText) findViewById(R.id.et_login_tel);
        // The number comes from the stored login user, not from the phone field on screen.
        String telNumber = AppUtils.loadLoginUser(this).getPhone();
        // A valid password is required before a code can be requested.
        if (!checkPasswordInput()) return;
        // With an empty stored phone nothing happens. Otherwise the button is disabled at once, so
        // repeated taps cannot send a second request.
        if (!telNumber.equals("")) {
            authCodeButton.setClickable(false);
            if (AppUtils.isPhoneNumber(telNumber)) {
                startCountdown();
                requestAuthCode(telNumber);
            } else {
                Toast.makeText(this, getString(R.string.login_note5), Toast.LENGTH_SHORT).show();
                // An invalid number shows a toast and re-enables the button, and no countdown
                // starts.
                authCodeButton.setClickable(true);
            }
        }
    }

    private void startCountdown() {
        countdownTimer = new Timer();
        authCodeButton.setText("");
        // The first tick fires after one second and later ticks follow every second. The button
        // text stays empty until the first tick.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(tickWhat);
            }
        }, 1000, 1000);
    }

    /**
     * The counter is reset and the timer cancelled only if one was ever started. The button label
     * and click are restored in every case.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownSeconds = 60;
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        String actionString = getString(R.string.hint_get_auth_code);
        authCodeButton.setText(actionString);
        authCodeButton.setClickable(true);
    }

    @Override
    public void onSuccess(Object o, int requestCode) {
        Map<String, Object> result = (Map<String, Object>) o;
        String code = result.get("code") == null ? "" : result.get("code").toString();
        switch (requestCode) {
            // The code-request reply is not examined, so the countdown keeps running whatever the
            // server answers.
            case 1: {
            }
            break;
            case 2: {
                // "00000" shows the success toast and closes the screen. "10006" shows the
                // log-in-again toast. Any other code shows a toast and keeps the screen open.
                if (code.equals("00000")) {
                    ToastUtils.showToast(PasswordSettingActivity.this, "密码设置成功");
                    finish();
                } else if (code.equals("10006")) {
                    ToastUtils.showLoginAgainToast(PasswordSettingActivity.this);
                } else {
                    ToastUtils.showToast(PasswordSettingActivity.this, "");
                }
            }
            break;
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
            case R.id.btn_get_auth_code: {
                sendAuthCode();
            }
            break;
            case R.id.btn_confirm: {
                submitPasswordReset();
            }
            break;
            case R.id.btn_back_layout: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        initViews();
    }
}
