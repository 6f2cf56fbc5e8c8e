/*
 * Exposes methods that JavaScript in a WebViewActivity page can call to close the page, open other
 * screens, show a share dialog and start payments. Payments are not finished here: requests and
 * results travel as Message objects to the handler supplied by the activity, with what 1 carrying
 * an Alipay result map and what 3 carrying WeChat Pay parameters. The activity and handler are
 * fixed at construction and shared by every call.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.ShareWebPageDialog;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.price.OffSaleTicketActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class WebJsBridge {

    WebViewActivity activity;
    private Handler handler;

    public WebJsBridge(WebViewActivity activity, Handler handler){
        this.activity = activity;
        this.handler = handler;
    }

    @JavascriptInterface
    public void closeH5Page(){
        activity.finish();
    }

    @JavascriptInterface
    public void goOffSaleView(String cityName){
        Intent intent = new Intent(activity, OffSaleTicketActivity.class);
        intent.putExtra("cityName",cityName);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openShareHotel(String shareUlr,String title){
        // The page's string is appended unchanged as the query part of a fixed share address.
        String url =  "http://share.example:8080/h5web/share/hotelShare.html?"+shareUlr;
        String description = BxApplication.getInstance().getString(R.string.txt_share_hotel_description);
        ShareWebPageDialog shareWebPageDialog = new ShareWebPageDialog(activity, url, title, description);
        shareWebPageDialog.show();
    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    @JavascriptInterface
    public void payWithAlipay(final String orderInfo) {

        // payV2 blocks until the payment flow returns, so it runs on a new thread, and its result
        // comes back through the handler rather than as a return value.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @JavascriptInterface
    public void payWithWx(String appId, String sign, String prepayId, String partnerId, String nonceStr, String timeStamp){
        // The map keys are the names the handler reads back; all six values are passed on exactly
        // as the page supplied them.
        Map<String, String> orderInfo = new HashMap<>();
        orderInfo.put("appId", appId);
        orderInfo.put("sign", sign);
        orderInfo.put("prepayId", prepayId);
        orderInfo.put("partnerId", partnerId);
        orderInfo.put("nonceStr", nonceStr);
        orderInfo.put("timeStamp", timeStamp);

        Message msg = new Message();
        msg.obj = orderInfo;
        // Unlike payWithAlipay, this posts at once on the calling thread without starting a
        // worker.
        msg.what = 3;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void toLoginHome(){
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
