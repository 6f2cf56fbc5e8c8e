/*
 * Covers following between users: the fans and following lists, another user's page with its two
 * video tabs and its follow, block and message actions, and paging of one's own works. Each test
 * logs in a new user through the base class, opens a screen with start or an ActivityController,
 * waits for asynchronous adapters to fill, acts on views, and then queries the server API directly
 * to confirm the change was stored. rows, tapFollow and following are shared by the tests; fans
 * chooses between a user's fans list and the logged-in user's own following list through its
 * intent extras.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.chat.ChatActivity;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.WidgetRulesTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.ChatService;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Jobs 4 and 5: fans and following with follow and unfollow; another user's page. */
public class PeopleTest extends VideoTestBase {

    /** The list or grid inside a pull-to-refresh view, once it holds count rows. */
    static AbsListView rows(Activity activity, ViewGroup pull, int count) throws InterruptedException {
        // The pull-to-refresh view keeps its list at child index 1; the poll needs both a set
        // adapter and a count equal to count exactly, so any other count never passes.
        AbsListView list = (AbsListView) pull.getChildAt(1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static void tapFollow(AbsListView list, int row) {
        ((BaseAdapter) list.getAdapter()).getView(row, null, list).findViewById(R.id.item_fans_btn_tv).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> following(UserBean user) throws Exception {
        // Reads the follow list straight from the API without a login (api(null)) and returns the
        // "data" list of the response body.
        return (List<Map<String, Object>>) api(null).getFollowList(params("querUserName", user.getUserName())).execute().body().get("data");
    }

    private static FansActivity fans(String userName, boolean isFans) {
        // isSelf is always the opposite of isFans, so a fans list opens as someone else's and a
        // following list as one's own.
        Intent intent = new Intent(BxApplication.getInstance(), FansActivity.class)
                .putExtra("userName", userName).putExtra("isFans", isFans).putExtra("isSelf", !isFans);
        return start(FansActivity.class, intent);
    }

    @Test
    public void aFanIsFollowedFromTheFansListAndUnfollowedFromTheFollowingList() throws Exception {
        UserBean me = loggedIn(newPhone(), null);
        // Opens the fans of bx10002, which is expected to hold one fan; the title shows the
        // other-person wording.
        FansActivity fansOfBeixing = fans("bx10002", true);
        assertEquals("TA的粉丝", text(fansOfBeixing.findViewById(R.id.act_fans_title)));
        AbsListView list = rows(fansOfBeixing, fansOfBeixing.findViewById(R.id.act_fans_list), 1);
        // Before the tap, the row offers to follow.
        assertEquals("+ 关注", text(((BaseAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.item_fans_btn_tv)));
        tapFollow(list, 0);
        waitFor(() -> "关注成功~".equals(ShadowToast.getTextOfLatestToast()));
        // The row is rendered again after the toast to read the button's new label; the server
        // then lists bx10001 as the followed user.
        assertEquals("已关注", text(((BaseAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.item_fans_btn_tv)));
        assertEquals("bx10001", following(me).get(0).get("username"));

        FansActivity mine = fans(me.getUserName(), false);
        // The user's own following list now holds that one entry; tapping its button unfollows.
        list = rows(mine, mine.findViewById(R.id.act_fans_list), 1);
        tapFollow(list, 0);
        waitFor(() -> "取消关注成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, following(me).size());
        // Leaving through the back button sets a result whose focusNum is -1 after the one
        // unfollow; the default 0 would mean no result was set.
        mine.findViewById(R.id.btn_back_layout).performClick();
        assertEquals(-1, shadowOf(mine).getResultIntent().getIntExtra("focusNum", 0));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anotherUsersPageShowsTheirVideosAndFollowsBlocksAndMessagesThem() throws Exception {
        UserBean me = loggedIn(newPhone(), null);
        // The chat id is built from a prefix and the user name and then saved; both users are
        // registered and this one is logged in to ChatService so that sending a message can open a
        // chat.
        me.setChatLoginID("jalsatro" + me.getUserName());
        AppUtils.saveChatId(me);
        ChatService.register("jalsatrobx10002", "im");
        ChatService.register(me.getChatLoginID(), "im");
        ChatService.login(me.getChatLoginID(), "im");
        Intent intent = new Intent(BxApplication.getInstance(), UserPagerActivity.class).putExtra("userName", "bx10002");
        UserPagerActivity page = start(UserPagerActivity.class, intent);
        // Waits for the profile to load before reading the intro.
        waitFor(() -> text(page.findViewById(R.id.frg_mine_nickName)).equals("北行"));
        assertEquals("一路向北", text(page.findViewById(R.id.frg_mine_intro)));
        // The page holds two fragments, works at index 0 and collected at index 1; the second
        // tab's view is created later, hence the extra wait.
        waitFor(() -> page.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> tabs = page.getSupportFragmentManager().getFragments();
        waitFor(() -> tabs.get(1).getView() != null);
        Adapter works = rows(page, tabs.get(0).getView().findViewById(R.id.frg_like_grid), 1).getAdapter();
        assertEquals("v1002", ((Map<?, ?>) works.getItem(0)).get("serial"));
        Adapter collected = rows(page, tabs.get(1).getView().findViewById(R.id.frg_like_grid), 1).getAdapter();

        assertEquals("v1001", ((Map<?, ?>) collected.getItem(0)).get("serial"));

        // The follow button's tag flips between "1" and "0" once the server answers;
        // String.valueOf turns a null tag into "null" instead of throwing.
        page.findViewById(R.id.frg_mine_add_focus).performClick();
        waitFor(() -> "1".equals(String.valueOf(page.findViewById(R.id.frg_mine_add_focus).getTag())));
        assertEquals("bx10002", following(me).get(0).get("username"));
        page.findViewById(R.id.frg_mine_add_focus).performClick();
        waitFor(() -> "0".equals(String.valueOf(page.findViewById(R.id.frg_mine_add_focus).getTag())));
        assertEquals(0, following(me).size());

        // Blocking goes through a confirmation dialog whose positive button sends it; the
        // blacklist is then read with the user's own api.
        page.findViewById(R.id.btn_black).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        waitFor(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bx10002", ((List<Map<?, ?>>) api(me).getBlacklist(params("userName", me.getUserName())).execute().body().get("data")).get(0).get("username"));

        // The chat must target the prefixed id registered above for bx10002.
        page.findViewById(R.id.btn_send_message).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("jalsatrobx10002", chat.getStringExtra("targetId"));
    }

    @Test
    public void worksPagedPastThePageOneAreNotRepeatedOnReturn() throws Exception {
        UserBean me = loggedIn(newPhone(), null);
        // Eleven videos are published, one more than the ten the grid shows first, so the eleventh
        // arrives only with page two.
        for (int i = 0; i < 11; i++) {
            Map<String, RequestBody> video = new HashMap<>();
            // The map key ends the form-data name early and adds a filename, so Retrofit sends
            // this part as a file upload; one byte is enough body.
            video.put("file\"; filename=\"v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1}));
            video.put("userName", RequestBody.create(MediaType.parse("text/plain"), me.getUserName()));
            api(me).publishVideo(video).execute();
        }
        Intent intent = new Intent(BxApplication.getInstance(), UserPagerActivity.class).putExtra("userName", me.getUserName());
        ActivityController<UserPagerActivity> controller = Robolectric.buildActivity(UserPagerActivity.class, intent).setup();
        UserPagerActivity page = controller.get();
        waitFor(() -> page.getSupportFragmentManager().getFragments().size() == 2);
        ViewGroup pull = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.frg_like_grid);
        AbsListView grid = rows(page, pull, 10);
        // The first pull-up runs with the network off and must fail; the loop turns the network
        // back on so that the second pull loads page two.
        network(false);
        for (int i = 0; i < 2; i++) {                                    // the pull with no network fails, the next loads page two
            // Measuring and laying out at 1000 by 20000 shows every row, so the list sits at its
            // end and a drag from y 900 to 300 counts as a pull up.
            pull.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            pull.layout(0, 0, 1000, 20000);                               // every row shows: a pull up loads page two
            WidgetRulesTest.pull(pull, 900, 300);
            // Child 2 is the loading footer; it is hidden when a load ends, whether it failed or
            // succeeded.
            waitFor(() -> pull.getChildAt(2).getVisibility() == View.GONE);   // the load ended
            network(true);
        }
        waitFor(() -> grid.getAdapter().getCount() == 11);
        assertEquals(11, grid.getAdapter().getCount());

        // Pausing and resuming reloads the tab; the count must fall back to ten, page one alone,
        // so no row is kept or shown twice.
        controller.pause().resume();
        waitFor(() -> grid.getAdapter().getCount() != 11);
        assertEquals(10, grid.getAdapter().getCount());                   // page one again, nothing twice
        // Tears the activity down fully so that it ends with the test.
        controller.pause().stop().destroy();
    }
}
