/*
 * Exercises the remaining Mine tab screens against the in-process server: the Mine page and where
 * each entry leads, the friends list with search and follow toggling, the achievements list, and
 * paying an order. Screens are opened with MyInformationTest.start, and after each test that
 * class's destroyStarted is called on a new instance. Each test logs in the seed account with the
 * fixed encoded PASSWORD through loggedIn. It then drives views and compares what they show with
 * what api() reads back from the server or with the intents the screen starts.
 */
package com.jalsatro.bxtrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.PayResult;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.FansAdapter2;
import com.jalsatro.bxtrip.mine.achievement.MyAchievementActivity;
import com.jalsatro.bxtrip.mine.information.MyInformationActivity;
import com.jalsatro.bxtrip.mine.information.MyInformationTest;
import com.jalsatro.bxtrip.mine.pay.PayActivity;
import com.jalsatro.bxtrip.mine.pay.PayResultActivity;
import com.jalsatro.bxtrip.mine.works.WorksActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The Mine tab's other screens: the other Mine page and its entries, friends, achievements, paying an order. */
public class MyPageJobsTest extends StandInTest {

    /**
     * The seed account's password in the encoded form accountLogin takes, sent as is.
     */
    private static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

    @After
    public void destroyStarted() {
        // Called on a new instance each time, so whatever it closes is not held in that instance's
        // fields.
        new MyInformationTest().destroyStarted();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads up to 50 of the user's follows straight from the server and returns their user names,
     * so the test can check a follow change beyond the screen.
     */
    private static List<String> follows(UserBean user) throws Exception {
        List<Map<String, Object>> rows = (List<Map<String, Object>>) api(user).getFollowList(params("querUserName",
                user.getUserName(), "userName", user.getUserName(), "pageSize", 50)).execute().body().get("data");
        // Rows key the name as lowercase "username".
        return rows.stream().map(r -> r.get("username").toString()).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void myPageShowsTheUserAndOpensItsEntries() throws Exception {
        UserBean user = loggedIn("13800000001", PASSWORD);
        FragmentActivity host = MyInformationTest.start(FragmentActivity.class, null);
        MyPageFragment page = MyPageFragment.newInstance();
        // commitNow attaches the fragment synchronously, so page.getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(() -> text(page.getView(), R.id.tv_nickname).equals(user.getNickName()));
        assertEquals(user.getNickName(), text(page.getView(), R.id.tv_nickname));
        // The counts come from the seed account's posts; only the start of the text is checked.
        waitFor(() -> text(page.getView(), R.id.tv_achievement_statistics).startsWith("1 个国家 · 1 个城市"));
        assertTrue(text(page.getView(), R.id.tv_achievement_statistics).startsWith("1 个国家 · 1 个城市"));
        // Each row holds the view to click, the activity it must start and the expected startType
        // extra; 0 also stands for none, since getIntExtra falls back to 0 when the extra is
        // missing.
        Object[][] entries = {{R.id.tv_my_video, WorksActivity.class, 1}, {R.id.tv_my_collection, WorksActivity.class, 2},
                {R.id.ll_my_like, WorksActivity.class, 3}, {R.id.cl_achievement, MyAchievementActivity.class, 0},
                {R.id.tv_my_info, MyInformationActivity.class, 0}, {R.id.tv_my_friends, MyFriendActivity.class, 0}};
        for (Object[] entry : entries) {
            page.getView().findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getIntExtra("startType", 0));
        }
    }

    @Test
    public void friendsSearchUnfollowAndFollowAgain() throws Exception {
        UserBean user = loggedIn("13800000001", PASSWORD);
        MyFriendActivity friends = MyInformationTest.start(MyFriendActivity.class, null);
        // The activity's adapter field is read by reflection, so the test can count and build rows
        // directly.
        FansAdapter2 adapter = ReflectionHelpers.getField(friends, "adapter");
        waitFor(() -> adapter.getCount() == 1);
        View row = adapter.getView(0, null, null);
        assertEquals("北行", text(row, R.id.item_fans_name_tv));
        assertEquals(friends.getString(R.string.txt_focus3), text(row, R.id.item_fans_btn_tv));

        EditText search = friends.findViewById(R.id.act_search_et);
        search.setText("小");
        // No waitFor follows either search, so the filtering must happen synchronously: "小"
        // matches nothing and shows the empty view, "北" brings the one friend back.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, adapter.getCount());
        assertEquals(View.VISIBLE, friends.findViewById(R.id.frg_empty_view).getVisibility());
        search.setText("北");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, adapter.getCount());

        adapter.getView(0, null, null).findViewById(R.id.item_fans_btn_tv).performClick();
        // The test expects focus status 0 after unfollowing and 2 after following again, and
        // checks the server's follow list each time.
        waitFor(() -> adapter.getFan(0).getFocusStatus() == 0);
        assertEquals(friends.getString(R.string.txt_focus_cancel_success), ShadowToast.getTextOfLatestToast());
        assertFalse(follows(user).contains("bx10002"));
        adapter.getView(0, null, null).findViewById(R.id.item_fans_btn_tv).performClick();
        waitFor(() -> adapter.getFan(0).getFocusStatus() == 2);
        assertEquals(friends.getString(R.string.txt_focus_success), ShadowToast.getTextOfLatestToast());
        assertTrue(follows(user).contains("bx10002"));
    }

    @Test
    public void achievementsShowTheCountsAndCountriesOfMyPosts() throws Exception {
        UserBean user = loggedIn("13800000001", PASSWORD);
        // The expected days and scenic count are read from the server, so the header check does
        // not depend on fixed numbers.
        Map<String, Object> served = (Map<String, Object>) api(user).queryAchievement(params("queryName", user.getUserName(),
                "type", "1")).execute().body().get("data");
        Map<String, Object> index = (Map<String, Object>) served.get("achievementIndex");
        MyAchievementActivity mine = MyInformationTest.start(MyAchievementActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.rv_achievement);
        // Two items: the header and one country row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View header = row(list, 0);
        assertEquals(mine.getString(R.string.txt_achievement_days, index.get("days")),
                text(header, R.id.tv_achievement_days));
        assertEquals(mine.getString(R.string.txt_achievement_statistics, "1", "1", index.get("scenic")),
                text(header, R.id.tv_achievement_statistics));
        assertEquals("中国", text(row(list, 1), R.id.tv_country_name));
        assertEquals("广州市", text(row(list, 1), R.id.tv_country_cities));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_no_city).getVisibility());

        // A fresh account has no posts, so only the header remains and the no-city view is shown.
        loggedIn(newPhone(), null);
        MyAchievementActivity none = MyInformationTest.start(MyAchievementActivity.class, null);
        waitFor(() -> none.findViewById(R.id.tv_no_city).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) none.findViewById(R.id.rv_achievement)).getAdapter().getItemCount());
    }

    /**
     * Creates and binds a holder for the position directly through the adapter, so a row can be
     * read without layout or scrolling; asking the view type gives header and country rows their
     * own layouts.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void payAnOrderWithAlipayUnpaidOrWeChatPaid() throws Exception {
        loggedIn("13800000001", PASSWORD);
        Intent order = new Intent(BxApplication.getInstance(), PayActivity.class).putExtra("orderCode", "O20240501002")
                .putExtra("orderTitle", "白云山门票").putExtra("amount", "5.00").putExtra("kernelNum", "20");
        // The screen is first started with a different order code and amount and then handed the
        // real order through onNewIntent; the amount shown must then be 5.00, the new order's
        // amount.
        PayActivity pay = MyInformationTest.start(PayActivity.class, new Intent(order).putExtra("orderCode", "O1").putExtra("amount", "9.00"));
        ReflectionHelpers.callInstanceMethod(pay, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, order));   // reused for another order
        assertEquals(pay.getString(R.string.txt_pay_money, "5.00"), text(pay.getWindow().getDecorView(), R.id.tv_money_sum));
        // Clears earlier toasts so the wait below sees only the one from this payment attempt.
        ShadowToast.reset();
        // With the default payment choice the attempt ends in the pay-error toast and the screen
        // stays open.
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pay.getString(R.string.txt_pay_error), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.cl_wechat).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_wechat_selected).getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        // The pay screen records itself in PayResult.CURRENT_PAGE once the WeChat request is made,
        // which is the point at which an answer can be delivered.
        waitFor(() -> "PayActivity".equals(PayResult.CURRENT_PAGE));
        PayResp answer = new PayResp();
        answer.errCode = PayResp.ErrCode.ERR_OK;
        // Delivers a successful payment answer through WXPayEntryActivity, as the SDK would, which
        // must finish the pay screen and open the result screen.
        MyInformationTest.start(WXPayEntryActivity.class, null).onResp(answer);
        waitFor(pay::isFinishing);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        PayResultActivity paid = MyInformationTest.start(PayResultActivity.class, result);
        // The result screen shows the amount with the kernel count from the original order's
        // extras.
        assertEquals(paid.getString(R.string.txt_pay_money_and_kernel, "5.00", "20"), text(paid.getWindow().getDecorView(), R.id.tv_cost_sum));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_cost_nutlet).getVisibility());
        paid.findViewById(R.id.tv_check_order).performClick();
        Intent web = shadowOf(paid).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // "Check order" opens a web page whose link ends with the paid order's code, O20240501002.
        assertTrue(web.getStringExtra("link").endsWith("orderCode=O20240501002"));
    }
}
