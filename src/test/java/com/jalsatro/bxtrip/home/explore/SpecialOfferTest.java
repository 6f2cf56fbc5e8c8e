/*
 * Walks one user through the special-offer screen, using the label of its single submit button to
 * tell which stage the screen is at: join, invite friends, claim the fund, view coupons. Friends'
 * help is posted straight to the server with OkHttp, outside the app, and a second activity is
 * then built so the screen loads its state again. Each stage change is asynchronous, so every tap
 * is followed by a waitFor on the label.
 */
package com.jalsatro.bxtrip.home.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.dialog.HelpDialog;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SpecialOfferTest extends StandInTest {

    /**
     * The button label is the only stage marker the test reads; every waitFor polls it.
     */
    private static String button(SpecialOfferActivity offer) {
        return ((Button) offer.findViewById(R.id.bt_special_offer_1_submit)).getText().toString();
    }

    /** A friend helps on the shared page (the web page calls the server, not the app). */
    private static void help(String sponsor, String helper) throws Exception {
        // Posts the sponsor and helper names as JSON to the server's /activity/help path; the
        // response is closed unread, so the outcome is judged only by the button on the next
        // screen.
        new OkHttpClient().newCall(new Request.Builder().url(RequestManager.server() + "/activity/help")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"wishSponsorName\":\"" + sponsor + "\",\"wishHelperName\":\"" + helper + "\"}")).build()).execute().close();
    }

    /** Job 7: join, friends help, claim, then the coupons. */
    @Test
    public void joinHelpClaimAndCoupons() throws Exception {
        // The user is kept because the help link and the help calls below must both carry its
        // userName.
        UserBean user = loggedIn(newPhone(), null);
        SpecialOfferActivity offer = Robolectric.buildActivity(SpecialOfferActivity.class).setup().get();
        waitFor(() -> button(offer).equals("参与活动"));
        assertEquals("参与活动", button(offer));
        // The first tap joins the activity, which turns the label into the invite stage.
        offer.findViewById(R.id.bt_special_offer_1_submit).performClick();
        waitFor(() -> button(offer).equals("邀请好友助力"));
        assertEquals("邀请好友助力", button(offer));
        Thread.sleep(1100);                                            // the screen ignores a second tap within a second
        // The second tap opens the help dialog; its link must end with wishSponsorName=<userName>,
        // the same name help() sends as the sponsor.
        offer.findViewById(R.id.bt_special_offer_1_submit).performClick();
        HelpDialog dialog = (HelpDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_help_link)).getText().toString().endsWith("wishSponsorName=" + user.getUserName()));

        // Five calls go out, but bx10003 is sent twice, so four distinct names reach the server
        // before the claim stage is expected.
        for (String friend : new String[]{"bx10001", "bx10002", "bx10003", "bx10003", "f4"}) help(user.getUserName(), friend);
        // A fresh activity is built so the state is loaded again after help was given outside the
        // app.
        SpecialOfferActivity again = Robolectric.buildActivity(SpecialOfferActivity.class).setup().get();
        waitFor(() -> button(again).equals("领取旅行基金"));
        assertEquals("领取旅行基金", button(again));                   // four different friends helped
        // Claiming moves the label to the coupon stage; the following tap only starts an activity,
        // whose link extra must be the coupon page.
        again.findViewById(R.id.bt_special_offer_1_submit).performClick();
        waitFor(() -> button(again).equals("查看优惠券"));
        Thread.sleep(1100);                                            // the screen ignores a second tap within a second
        again.findViewById(R.id.bt_special_offer_1_submit).performClick();
        assertEquals("https://mall.example:8443/h5web/mall/index.html#/mycoupon",
                shadowOf(again).getNextStartedActivity().getStringExtra("link"));
    }
}
