/*
 * Shows an order's amount, lets the user pick one of two payment channels, submits the order to
 * the server, then hands the returned payment data to the Alipay or WeChat SDK. Intent extras fill
 * the order fields, the pay button posts them with the chosen pay type, and onSuccess routes the
 * response by the alipayChecked flag. The Alipay path blocks on a worker thread and reports back
 * through uiHandler. The WeChat path writes the static PayResult.CURRENT_PAGE and waits for a
 * PayResult event on EventBus. A success on either path ends in navigateToResult, which opens the
 * result screen and closes this one.
 */
package com.jalsatro.bxtrip.mine.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.PayResult;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.StringEncoder;
import com.jalsatro.bxtrip.tools.SignUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * Order fields copied from the launching Intent by loadIntentData; they are read again when
     * submitting and are forwarded to the result screen.
     */
    private String amount;
    private String orderTitle;
    private String orderCode;
    private String kernelNum;

    private Handler uiHandler;
    private Button btnPay;
    private TextView tvMoneySum;

    /**
     * True selects the Alipay channel and false WeChat; it decides the payType sent to the server,
     * the branch taken in onSuccess and which check mark is visible.
     */
    private boolean alipayChecked;
    private ImageView ivAlipaySelected;
    private ImageView ivWechatSelected;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);

        // initViews must run before loadIntentData, because loadIntentData writes into tvMoneySum,
        // which initViews looks up.
        initViews();
        loadIntentData();
        // Paired with the unregister in onDestroy, so wxPaySuccess receives events only while this
        // activity is alive.
        EventBus.getDefault().register(this);

        // Created on the main thread with no Looper argument, so messages sent from the Alipay
        // worker thread are handled on the UI thread, where Toasts and starting an activity are
        // allowed.
        uiHandler = new Handler() {
            @SuppressWarnings("unused")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(PayActivity.this,
                                    BxApplication.getInstance().getString(R.string.txt_pay_success), Toast.LENGTH_SHORT)
                                    .show();
                            navigateToResult();
                        } else {
                            // Any other status only shows an error toast and keeps this activity
                            // open, so the pay button can be pressed again.
                            Toast.makeText(PayActivity.this,
                                    BxApplication.getInstance().getString(R.string.txt_pay_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in loadIntentData return the new extras instead of those from
        // the first launch.
        setIntent(intent);
        loadIntentData();
    }

    /**
     * Passes amount, kernelNum and orderCode to PayResultActivity, which reads them by these same
     * keys; finish removes this screen so Back does not return to an order that has been paid.
     */
    private void navigateToResult() {
        Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("kernelNum", kernelNum);
        intent.putExtra("orderCode", orderCode);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread for any PayResult posted on the default bus; CURRENT_PAGE is a
     * static field that onSuccess sets just before the WeChat request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPaySuccess(PayResult payResult) {
        if (PayResult.CURRENT_PAGE.equals(PayActivity.class.getSimpleName())) {  //确认为本界面发起的请求
            navigateToResult();
        }
    }

    /**
     * 读取上个Activity的传值
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("orderCode");
        orderTitle = intent.getStringExtra("orderTitle");
        amount = intent.getStringExtra("amount");
        kernelNum = intent.getStringExtra("kernelNum");
        tvMoneySum.setText(String.format(getResources().getString(R.string.txt_pay_money), amount));
    }

    /**
     * 初始化View
     */
    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ConstraintLayout clAlipay = (ConstraintLayout) findViewById(R.id.cl_alipay);
        ConstraintLayout clWeChat = (ConstraintLayout) findViewById(R.id.cl_wechat);
        ivAlipaySelected = (ImageView) findViewById(R.id.iv_alipay_selected);
        ivWechatSelected = (ImageView) findViewById(R.id.iv_wechat_selected);
        tvMoneySum = (TextView) findViewById(R.id.tv_money_sum);
        btnPay = (Button) findViewById(R.id.btn_pay);

        ivBack.setOnClickListener(this);
        clAlipay.setOnClickListener(this);
        clWeChat.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        // Alipay is the default channel each time the views are built.
        alipayChecked = true;
        updatePaymentSelection();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                submitOrder();      //提交支付订单
                break;
            case R.id.cl_alipay:
                alipayChecked = true;
                updatePaymentSelection();
                break;
            case R.id.cl_wechat:
                alipayChecked = false;
                updatePaymentSelection();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 更新支付方式选择
     */
    private void updatePaymentSelection() {
        if (alipayChecked) {
            ivAlipaySelected.setVisibility(View.VISIBLE);
            ivWechatSelected.setVisibility(View.INVISIBLE);
        } else {
            ivAlipaySelected.setVisibility(View.INVISIBLE);
            ivWechatSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交支付订单
     */
    private void submitOrder() {
        UserBean userBean = AppUtils.getLoginUser();
        String userName = userBean.getUserName();
        String token = userBean.getToken();
        String absTk = userBean.getAbsTk();

        // These two literals are the pay-type values the server receives for the selected channel.
        String payType = alipayChecked ? "ALIPAY_APP" : "WXPAY_APP";
        // secretKey is built by signing userName followed by amount with SignUtils, then passing
        // the result through StringEncoder.encode four times in a row; only the final string is
        // sent.
        String secretKey = SignUtils.sign("", userName + amount + "");
        for (int i = 0; i < 4; i++) {
            secretKey = StringEncoder.encode(secretKey, "utf8");
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("billTitle", orderTitle);
        params.put("billType", "");
        params.put("orderCode", orderCode);
        params.put("payType", payType);
        params.put("secretKey", secretKey);
        params.put("userName", userName);

        RequestManager request = new RequestManager();
        // Each submission builds a new Retrofit service that carries the logged-in user's token
        // and absTk.
        ApiService apiService = request.createRetrofitWithToken("", token, absTk).create(ApiService.class);
        // Request id 1 is the value onSuccess checks to recognise this call; the string resource
        // is passed along with the loading request.
        request.enqueueWithLoading(apiService.payOrder(params), this, 1,
                BxApplication.getInstance().getString(R.string.txt_order_commit), false, this);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread; its result
     * map goes back to uiHandler as a message with what = 1, the only case handleMessage acts on.
     */
    private void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithWechat(Map<String, String> wxParams) {
        PayReq request = new PayReq();
        request.appId = wxParams.get("appId");
        request.partnerId = wxParams.get("partnerId");
        request.prepayId= wxParams.get("prepayId");
        request.nonceStr= wxParams.get("nonceStr");
        request.timeStamp= wxParams.get("timestamp");
        request.sign= wxParams.get("sign");
        // packageValue is a fixed literal, while every other field comes from the server response
        // gathered in onSuccess.
        request.packageValue = "Sign=WXPay";
        ((BxApplication) getApplication()).getWxApi().sendReq(request);
    }

    @Override
    public void onError(int requestId) {
    }

    /**
     * Acts only on request id 1 with the success code; for Alipay the data field is passed on as
     * an order string, and for WeChat it is read as a map of payment fields.
     */
    @Override
    public void onSuccess(Object response, int requestId) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) response;
        // A missing code becomes the empty string, so the equals check below never runs on null.
        String code = (map.get("code") == null) ? "" : map.get("code").toString();
        if (requestId == 1) {
            if (code.equals("00000")) {
                if (alipayChecked) {
                    // An absent or empty data value skips payment with no message to the user.
                    String info = (map.get("data") == null) ? "" : map.get("data").toString();
                    if (!TextUtils.isEmpty(info)) {
                        payWithAlipay(info);
                    }
                } else {
                    // Set before the WeChat request so that wxPaySuccess later accepts the
                    // resulting PayResult event.
                    PayResult.CURRENT_PAGE = PayActivity.class.getSimpleName();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    // The server's lowercase keys are copied into the camel-case keys that
                    // payWithWechat reads; a missing key becomes the empty string.
                    String appId = (data.get("appid") == null) ? "" : data.get("appid").toString();
                    String sign = (data.get("sign") == null) ? "" : data.get("sign").toString();
                    String prepayId = (data.get("prepayid") == null) ? "" : data.get("prepayid").toString();
                    String partnerId = (data.get("partnerid") == null) ? "" : data.get("partnerid").toString();
                    String nonceStr = (data.get("noncestr") == null) ? "" : data.get("noncestr").toString();
                    String timeStamp = (data.get("timestamp") == null) ? "" : data.get("timestamp").toString();
                    Map<String, String> wxParams = new HashMap<>();
                    wxParams.put("appId", appId);
                    wxParams.put("sign", sign);
                    wxParams.put("prepayId", prepayId);
                    wxParams.put("partnerId", partnerId);
                    wxParams.put("nonceStr", nonceStr);
                    wxParams.put("timestamp", timeStamp);
                    payWithWechat(wxParams);
                }
            }
        }
    }

    @Override
    public void onCancel(int requestId) {
    }

}
