/*
 * Tests the web page screen and its JavaScript bridge, then the sale hub and fare screens reached
 * from it. The WebViewActivity check loads a link, takes the bridge registered as android and
 * calls its methods, reading the activities or dialogs each call opens, in order. The hub and
 * channel checks follow a fare from the grid to a booking link. The last test sets the location
 * city through a system property, takes a fix with the AMap client and builds EasyGoActivity once
 * per city.
 */
package com.jalsatro.bxtrip.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.ShareWebPageDialog;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.tools.WebJsBridge;
import com.jalsatro.bxtrip.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class SaleHubTest extends StandInTest {

    @Test
    public void webPageOpensFromItsLinkAndItsBridgeActs() throws Exception {
        Intent open = new Intent().putExtra("link", "http://web.example/h5web/hotel.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.act_webview));
        // The link's host is replaced by the local test server's address and port while the path
        // stays the same.
        assertEquals("http://127.0.0.1:" + server.port() + "/h5web/hotel.html", web.getLastLoadedUrl());
        WebJsBridge bridge = (WebJsBridge) web.getJavascriptInterface("android");

        // Each bridge call records a started activity or dialog, read back right after the call so
        // results do not mix.
        bridge.goOffSaleView("广州市");
        Intent hub = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffSaleTicketActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("广州市", hub.getStringExtra("cityName"));
        bridge.toLoginHome();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.openShareHotel("hotelId=9", "江景酒店");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareWebPageDialog);
        // Only checks that the WeChat share button reacts without error; nothing is asserted on
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wx).performClick();
        bridge.payWithAlipay("order=1");                          // the billing stand-in answers unpaid
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        WebView view = activity.findViewById(R.id.act_webview);   // a link to a page off the app's server
        // Calling the client directly with a page outside the app's server makes the view load it
        // and removes the android bridge.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.partner.test/deal.html");
        assertEquals("https://www.partner.test/deal.html", web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface("android"));

        activity.onBackPressed();                                 // the page decides through isBack()
        assertEquals("javascript:isBack()", web.getLastEvaluatedJavascript());
        // Closing through the bridge finishes the screen.
        bridge.closeH5Page();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saleHubShowsBannersAndFaresAndAFareIsBookedThroughItsChannel() throws Exception {
        Intent open = new Intent().putExtra("cityName", "广州市");
        // The city name picks the hub's fares, four of them here.
        OffSaleTicketActivity hub = Robolectric.buildActivity(OffSaleTicketActivity.class, open).setup().get();
        GridView grid = hub.findViewById(R.id.act_off_sale_grid);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals(4, grid.getAdapter().getCount());            // 杭州 89, 北京 99 / 129 / 159
        hub.onBannerClick(1);                                     // a banner without a link
        assertEquals("暂时无法跳转~", ShadowToast.getTextOfLatestToast());
        // Grid item 1 is a Beijing fare, so the detail intent targets BJS.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals("BJS", detail.getStringExtra("toCityCode"));

        EasyGoDetailActivity channels = Robolectric.buildActivity(EasyGoDetailActivity.class, detail).setup().get();
        TextView cheapest = channels.findViewById(R.id.one_way_detail_select_origen_price);
        waitFor(() -> cheapest.getText().length() > 0);
        // The cheapest channel for that fare is 99.
        assertEquals("99", cheapest.getText().toString());
        assertEquals("旅行社甲", ((TextView) channels.findViewById(R.id.one_way_detail_select_origen_name)).getText().toString());
        // Booking first shows a CustomDialog; its negative button continues to a link for CAN to
        // BJS on the fare's date.
        channels.findViewById(R.id.one_way_detail_bt_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();   // "好的"
        String link = shadowOf(channels).getNextStartedActivity().getStringExtra("link");
        assertTrue(link, link.startsWith("http://ch1.booking.example/flight?from=CAN&to=BJS&date="));
    }

    @Test
    public void allFaresListTheUsersCityAndACityWithoutFaresIsToldSo() throws Exception {
        // Location permission is granted so the client can start; the listener stores each fix on
        // the application before EasyGoActivity is built.
        shadowOf(BxApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("bx.location.city", "北京市");
        AMapLocationClient client = new AMapLocationClient(BxApplication.getInstance());
        client.setLocationListener(location -> BxApplication.getInstance().setLocation(location));
        client.startLocation();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // a location fix takes a second
        client.stopLocation();
        EasyGoActivity all = Robolectric.buildActivity(EasyGoActivity.class).setup().get();
        GridView grid = all.findViewById(R.id.frg_easy_go_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1, grid.getAdapter().getCount());

        // A city with no fares makes the screen show only a toast.
        System.setProperty("bx.location.city", "拉萨市");
        client.startLocation();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // a location fix takes a second
        client.stopLocation();
        Robolectric.buildActivity(EasyGoActivity.class).setup();
        waitFor(() -> "暂无百元随心飞数据~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无百元随心飞数据~", ShadowToast.getTextOfLatestToast());
        // Cleared only at the end, so the property stays set if an assertion above fails.
        System.clearProperty("bx.location.city");
    }
}
