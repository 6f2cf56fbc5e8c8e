/*
 * Screen that shows a route's fare page in a WebView with JavaScript on. It reads the two city
 * extras, titles itself with them and loads the page with both as query values; back first steps
 * through the page history before leaving, and the WebView is destroyed with the activity.
 */
package com.jalsatro.bxtrip.home.explore;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

/**
 * The flight price page of a route (机票比价): the web page of the fares from fromCityName to
 * toCityName (toCityName may be empty: every destination).
 */
public class FlightDataWVActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_data_wv);
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_flight_data).setOnClickListener(this);

        String fromCity = getIntent().getStringExtra("fromCityName");
        String toCity = getIntent().getStringExtra("toCityName");
        // Missing extras become empty so neither the title nor the URL contains the word null.
        fromCity = fromCity == null ? "" : fromCity;
        toCity = toCity == null ? "" : toCity;
        ((TextView) findViewById(R.id.title_flight_data)).setText(toCity.isEmpty() ? fromCity : fromCity + " - " + toCity);

        webView = (WebView) findViewById(R.id.flight_data_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // The base address passes through RequestManager.toServer; the city names are appended
        // after it as they are.
        webView.loadUrl(RequestManager.toServer("http://203.0.113.2:7071/weixin/flight/searchCalendars")
                + "?fromCityName=" + fromCity + "&toCityName=" + toCity);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_flight_data) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
