/*
 * Shows the payment outcome: the amount, plus a second figure whenever kernelNum is not "0", both
 * taken from the extras PayActivity passes. On creation it also sends an order-detail request to
 * the server for orderCode. From here the user can go back, return home by posting a PayResult
 * event with needComeHome set, or open the order detail page in WebViewActivity.
 */
package com.jalsatro.bxtrip.mine.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.PayResult;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private String orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity);

        initViews();
        // queryOrder must run after initViews, because it sends the orderCode field that initViews
        // reads from the Intent.
        queryOrder();
    }

    /**
     * 通过订单号去服务器查询订单
     */
    private void queryOrder() {
        UserBean userBean = AppUtils.getLoginUser();
        String userName = userBean.getUserName();
        String token = userBean.getToken();
        String absTk = userBean.getAbsTk();

        HashMap<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        params.put("userName", userName);

        RequestManager request = new RequestManager();
        ApiService apiService = request.createRetrofitWithToken("", token, absTk).create(ApiService.class);

        // Uses request id 1 and plain enqueue, not the loading variant PayActivity uses when
        // paying.
        request.enqueue(apiService.getOrderDetail(params), this, 1);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvMoneySum = (TextView) findViewById(R.id.tv_cost_sum);
        ImageView ivNutlet = (ImageView) findViewById(R.id.iv_cost_nutlet);
        TextView tvBackHome = (TextView) findViewById(R.id.tv_back_home);
        TextView tvCheckOrder = (TextView) findViewById(R.id.tv_check_order);

        ivBack.setOnClickListener(this);
        tvBackHome.setOnClickListener(this);
        tvCheckOrder.setOnClickListener(this);

        Intent intent = getIntent();
        String moneySum = intent.getStringExtra("amount");
        String kernelNum = intent.getStringExtra("kernelNum");

        orderCode = intent.getStringExtra("orderCode");

        // kernelNum equal to "0" shows the amount alone and hides the nutlet icon; any other value
        // uses the two-placeholder format, so amount "10" with kernelNum "5" fills both
        // placeholders and shows the icon.
        if (kernelNum.equals("0")) {
            tvMoneySum.setText(String.format(getString(R.string.txt_pay_money), moneySum));
            ivNutlet.setVisibility(View.GONE);
        } else {
            tvMoneySum.setText(String.format(getString(R.string.txt_pay_money_and_kernel), moneySum, kernelNum));
            ivNutlet.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_back_home:
                // The activity finishes before the event is posted; the needComeHome flag carries
                // the go-home request to whatever subscriber handles PayResult.
                PayResult payResult = new PayResult();
                payResult.setNeedComeHome(true);
                finish();
                EventBus.getDefault().post(payResult);
                break;
            case R.id.tv_check_order:
                // Opens the order detail web page with orderCode appended as the query value, then
                // closes this screen.
                Intent intent = new Intent(PayResultActivity.this, WebViewActivity.class);
                intent.putExtra("link", "https://mall-server.example:8443/h5web/mall/index.html#/OrderDetail?orderCode=" + orderCode);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onError(int requestId) {

    }

    @Override
    public void onSuccess(Object response, int requestId) {

    }

    @Override
    public void onCancel(int requestId) {

    }
}
