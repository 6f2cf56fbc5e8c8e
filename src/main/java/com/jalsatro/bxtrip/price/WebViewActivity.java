/*
 * Hosts a WebView page passed in through the "link" extra and connects it to app-side payment and
 * authorization flows. Every URL the page loads is first passed through RequestManager.toServer.
 * Before each load or back step, offerBridgeTo adds or removes the "android" JavaScript interface,
 * so only pages on the app's server get the bridge. The bridge reports back through the Handler
 * built in onCreate, whose message codes drive payment results, authorization results and WeChat
 * Pay launches; an EventBus subscription also lets a payment event reach the page. Back presses
 * ask the page's isBack() before moving back in history or closing.
 */
package com.jalsatro.bxtrip.price;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.AuthResult;
import com.jalsatro.bxtrip.bean.PayResult;
import com.jalsatro.bxtrip.tools.WebJsBridge;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends Activity implements View.OnClickListener,ResultListener {
    private WebView webView;
    private WebJsBridge bridge;
    /**
     * Created in onCreate before initWebView, because the bridge is constructed with whatever
     * value this field holds at that moment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler ;

    /**
     * Copies the prepay fields from the map into a WeChat PayReq, fixes the package value, and
     * sends it through the IWXAPI instance held by the application. Reached from handler message
     * code 3.
     */
    private void launchWeChatPay(Map<String,String> prepayInfo){
        PayReq request = new PayReq();
        request.appId = prepayInfo.get("appId");
        request.partnerId = prepayInfo.get("partnerId");
        request.prepayId = prepayInfo.get("prepayId");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = prepayInfo.get("nonceStr");
        request.timeStamp = prepayInfo.get("timeStamp");
        request.sign = prepayInfo.get("sign");
        IWXAPI wxAPI = ((BxApplication)getApplication()).getWxApi();
        wxAPI.sendReq(request);
    }

    private void initWebView() {
        // 返回键
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        webView = (WebView) this.findViewById(R.id.act_webview);
        final TextView titleView = (TextView) this
                .findViewById(R.id.act_web_top_tv);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both for the page bridge and for the isBack() and backToOrderList()
        // calls made from this class.
        webSettings.setJavaScriptEnabled(true);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        // The bridge is only created here; whether a page can reach it is decided per URL by
        // offerBridgeTo.
        bridge = new WebJsBridge(this,handler);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again if it is hidden and updates
                // it, so each new load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);// 隐藏进度条
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);// 显示进度条
                    }
                    progressBar.setProgress(newProgress);// 设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
                // Only below API 23 does the title decide visibility: a title containing "404",
                // "500", "Error" or the Chinese page-not-found text hides the WebView, and any
                // other title shows it again.
                if (Build.VERSION.SDK_INT < 23) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页")){
                        webView.setVisibility(View.GONE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("ctrip://")) {
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Every other link is rewritten, the bridge decision is made for the rewritten
                // URL, and the WebView loads it itself. Returning true stops the WebView from also
                // loading the original link.
                url = RequestManager.toServer(url);
                offerBridgeTo(url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        };
        webView.setWebViewClient(webViewClient);
        Intent intent = getIntent();
        // The starting page follows the same rewrite-then-bridge order as in-page navigation.
        String link = RequestManager.toServer(intent.getStringExtra("link"));
        offerBridgeTo(link);
        webView.loadUrl(link);
    }

    /** The page bridge is offered to the app's own server's pages alone; it holds from the next page on. */
    private void offerBridgeTo(String url) {
        // Because of that, callers invoke this before loadUrl or goBack, passing the URL that is
        // about to be shown.
        if (RequestManager.onServer(url)) {
            webView.addJavascriptInterface(bridge, "android");
        } else {
            webView.removeJavascriptInterface("android");
        }
    }


    @Override
    public void onSuccess(Object result, int requestCode) {
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Stepping back in history first sets the bridge for the entry just before the current one,
     * which is the page about to be shown. With no history left, the activity finishes.
     */
    private void goBack(){
        if (webView.canGoBack()){
            WebBackForwardList history = webView.copyBackForwardList();
            offerBridgeTo(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            WebViewActivity.this.finish(); // 关闭WebViewActivity
            super.onBackPressed();
        }
    }

    /**
     * On KitKat and later, the page's isBack() is evaluated first: a result of "false" leaves the
     * page as it is, and any other result goes back. Older versions go back at once.
     */
    public void handleBack() {
        getIntent().getBooleanExtra("buyThing",false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:isBack()", new ValueCallback<String>() {
                public void onReceiveValue(String result) {
                    Log.i("--->", "点击返回的结果：" + result);
                    if (result.equals("false")) {

                    } else {
                        goBack();
                    }
                }
            });
        }else {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_layout) {
            this.handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        this.setContentView(R.layout.activity_webview);
        // Message codes: 1 carries a payment result map, 2 an authorization result map, and 3 the
        // prepay fields for WeChat Pay; any other code is ignored. A successful payment also calls
        // the page's backToOrderList().
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String output = "";
                switch (msg.what){
                    // 支付结果
                    case 1:
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            output = "支付成功";
                            Toast.makeText(WebViewActivity.this,output,Toast.LENGTH_SHORT).show();
                            webView.loadUrl("javaScript:backToOrderList()");
                        } else {
                            // 判断resultStatus 为非"9000"则代表支付失败
                            output = "支付失败";
                            Toast.makeText(WebViewActivity.this,output,Toast.LENGTH_SHORT).show();

                        }
                        break;
                    // 授权结果
                    case 2:
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus_ = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus_, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            output = "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode());
                            Toast.makeText(WebViewActivity.this,output,Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他状态值则为授权失败
                            output = "授权失败" + String.format("authCode:%s", authResult.getAuthCode());
                            Toast.makeText(WebViewActivity.this,output,Toast.LENGTH_SHORT).show();

                        }
                        break;
                    // 微信支付
                    case 3:
                        launchWeChatPay((Map<String,String>) msg.obj);
                        break;
                    default:
                        break;

                }
            }
        };

        // initWebView needs the handler assigned above, since the bridge captures it. EventBus
        // registration here pairs with the unregister in onDestroy.
        initWebView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is detached before the WebView is destroyed, and unregistering from EventBus
        // stops further wxPaySuccess deliveries.
        webView.removeJavascriptInterface("android");
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);

    }

    /**
     * Any posted PayResult event, received on the main thread, sends the page to its order list;
     * the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPaySuccess(PayResult messageEvent) {
        webView.loadUrl("javaScript:backToOrderList()");
    }

}
