/*
 * Drives the launcher, the guide screens and the main screen under Robolectric, checking which
 * activities, dialogs and fragments each user action leads to. The helpers run the main looper
 * until a condition holds, find fragments and views by type, and read started intents while
 * skipping permission requests. Before each test, storage, camera and audio permissions are
 * granted and external storage points at a fixed temporary directory. After each test, the
 * location system properties that some tests set are cleared. Login state comes from the base
 * class's loggedIn and newPhone.
 */
package com.jalsatro.bxtrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.chat.chatroom.ChatRoomActivity;
import com.jalsatro.bxtrip.chat.chatroom.ShareDataForChatRoomDialogFragment;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The start and the main screen's jobs, from the launcher, against the server stand-in. */
public class MainActivityTest extends StandInTest {

    /**
     * One hour in milliseconds, used to age saved logins.
     */
    private static final long HOUR = 3600 * 1000L;

    @Before
    public void phone() {
        // Location is not among these, so a start without it requests it, which allowLocation
        // expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // one storage for all tests: FileProvider keeps the roots it found for the app's life
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("java.io.tmpdir"), "bx-phone-storage").toPath());
        // Creates the directory so files can be written under it. If it already exists, mkdirs
        // just returns false.
        Environment.getExternalStorageDirectory().mkdirs();
    }

    @After
    public void settings() {
        // System properties outlive a test, so a city or error set by one test is cleared before
        // the next.
        System.clearProperty("bx.location.city");
        System.clearProperty("bx.location.error");
    }

    /** Runs the main thread, time moving on, until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds costs no waiting.
        boolean held = condition.getAsBoolean();
        // Runs at most 300 rounds of 50 ms looper time, which is 15 s of simulated time and about
        // 3 s of real sleep. The sleep gives other threads time to post work to the main thread.
        for (int i = 0; i < 300 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            held = condition.getAsBoolean();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(held);
    }

    /** Starts the launcher (with the link that opens the app) and the screen it leads to. */
    static Activity launch(Uri link) throws Exception {
        // setup() runs create through resume. The launcher must have finished itself after
        // starting the next screen.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).setData(link)).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The next screen is built from the class named in the intent's component, whatever that
        // class is.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next).setup();
        // 100 ms of looper time lets work posted during start run before the screen is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen.get();
    }

    /** The main screen, the guide already seen. */
    static MainActivity main() throws Exception {
        // With the guide marked as seen, the launcher goes to the main screen and not to the guide
        // video shown in the first test.
        AppUtils.markGuideShown(RuntimeEnvironment.getApplication());
        return (MainActivity) launch(null);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Searches the activity's fragments and one level of their children, returning the first
        // match. Deeper fragments are not found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Only added fragments have a usable child manager, so the others are skipped.
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (type.isInstance(child)) return type.cast(child);
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the root checked first, returning the first view of the type in child
        // order.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Set by started, so a test can read the intent that a polling condition found.
     */
    private static Intent lastStarted;

    /** The next activity the screen started, past the permission requests. */
    static Intent started(Activity activity) {
        // Robolectric records permission requests as started activities with this action. They are
        // skipped until a real start or null comes.
        do {
            lastStarted = shadowOf(activity).getNextStartedActivity();
        } while (lastStarted != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(lastStarted.getAction()));
        return lastStarted;
    }

    private static int count(Fragment fragment) {
        RecyclerView list = fragment.getView() == null ? null : find(fragment.getView(), RecyclerView.class);
        // Returns 0 while the fragment has no view, no RecyclerView or no adapter, so until can
        // poll before the list exists.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.main_view_pager)).getCurrentItem();
    }

    /**
     * On a first run the launcher opens the guide video. Skipping it stores guide_shown in the
     * setup preferences and opens the main screen, whose tip hides when tapped.
     */
    @Test
    public void firstRunPlaysTheGuideThenTheMainScreenWithItsTip() throws Exception {
        Activity guide = launch(null);
        assertTrue(guide instanceof GuideVideoActivity);
        guide.findViewById(R.id.btn_skip).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).getBoolean("guide_shown", false));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View tip = main.findViewById(R.id.rl_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // A later start shows no tip.
        assertFalse(main().findViewById(R.id.rl_tip).isShown());
    }

    @Test
    public void tabsShowTheRoomsAndExploreAndMineAsksALoggedOutUserToLogIn() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_nav_price).performClick();
        assertEquals(1, page(main));
        ChatListFragment rooms = fragment(main, ChatListFragment.class);
        until(() -> count(rooms) > 0);
        View room = find(rooms.getView(), RecyclerView.class).getChildAt(0);
        assertEquals("阿岚的房间", ((TextView) room.findViewById(R.id.tv_video_roomName)).getText().toString());
        room.findViewById(R.id.ib_chat_room_title).performClick();
        until(() -> fragment(main, ChatRoomTitleDialogFragment.class) != null);
        Dialog title = fragment(main, ChatRoomTitleDialogFragment.class).getDialog();
        assertEquals("广州周末", ((TextView) title.findViewById(R.id.tv_room_theme)).getText().toString());
        room.performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());

        main.findViewById(R.id.main_nav_world).performClick();
        assertEquals(2, page(main));
        Fragment explore = fragment(main, com.jalsatro.bxtrip.home.explore.ExploreFragment.class);
        until(() -> count(explore) == 6 && find(explore.getView(), RecyclerView.class).getChildCount() > 3);
        find(explore.getView(), RecyclerView.class).getChildAt(3).performClick();
        assertEquals(com.jalsatro.bxtrip.price.OffSaleTicketActivity.class.getName(), started(main).getComponent().getClassName());

        main.findViewById(R.id.main_nav_mine).performClick();
        // The page stays at 2: for a logged-out user the mine tab does not switch pages.
        assertEquals(2, page(main));
        assertEquals(1010, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // The first back press does not finish the screen; the second does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLoggedInUserFollowsARoomsOwnerEntersTheRoomAndNeedsThePasswordOfAPrivateOne() throws Exception {
        loggedIn(newPhone(), null);
        MainActivity main = main();
        main.findViewById(R.id.main_nav_price).performClick();
        ChatListFragment rooms = fragment(main, ChatListFragment.class);
        until(() -> find(rooms.getView(), RecyclerView.class).getChildCount() > 0);
        View room = find(rooms.getView(), RecyclerView.class).getChildAt(0);
        room.findViewById(R.id.ib_focus).performClick();
        // Waits until the first room map in the adapter holds followHas true after the follow tap.
        until(() -> Boolean.TRUE.equals(((com.jalsatro.bxtrip.adapter.ChatRoomListAdapter) find(rooms.getView(), RecyclerView.class)
                .getAdapter()).getDataList().get(0).get("followHas")));
        room.performClick();
        until(() -> started(main) != null);
        assertEquals(ChatRoomActivity.class.getName(), lastStarted.getComponent().getClassName());
        // The room's map reaches the chat room as a Serializable extra under roomInfoMap.
        assertEquals("900001", ((java.util.Map<?, ?>) lastStarted.getSerializableExtra("roomInfoMap")).get("roomId"));

        // A room with status 1 and a password, posted as a search pick, must bring up
        // CameraCreatePrivateRoomDialogFragment.
        java.util.Map<String, Object> found = new java.util.HashMap<>();
        found.put("roomId", "900002");
        found.put("status", "1");
        found.put("password", "123");
        com.jalsatro.bxtrip.bean.EventBusSearchChatRoomCallbackBean picked = new com.jalsatro.bxtrip.bean.EventBusSearchChatRoomCallbackBean();
        picked.setMap(found);
        org.greenrobot.eventbus.EventBus.getDefault().post(picked);     // a room picked in the room search
        until(() -> fragment(main, CameraCreatePrivateRoomDialogFragment.class) != null);
    }

    @Test
    public void aLoggedInUserLikesInTheFeedOpensTheFocusPageAndSeesMineWithItsCountsAndLinks() throws Exception {
        loggedIn("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        MainActivity main = main();
        VideoFragment feed = fragment(main, VideoFragment.class);
        until(() -> find(feed.getView(), RecyclerView.class).getChildCount() > 0);
        View video = find(feed.getView(), RecyclerView.class).getChildAt(0);
        String likes = ((TextView) video.findViewById(R.id.player_civ_praise_num)).getText().toString();
        video.findViewById(R.id.player_civ_praise).performClick();
        // The like count's text must change after the tap, in either direction.
        until(() -> !likes.equals(((TextView) find(feed.getView(), RecyclerView.class).getChildAt(0)
                .findViewById(R.id.player_civ_praise_num)).getText().toString()));
        main.findViewById(R.id.frg_home_focus).performClick();
        // The focus tab shows page 0 of the home pager.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.frg_home_viewpager)).getCurrentItem());

        main.findViewById(R.id.main_nav_mine).performClick();
        assertEquals(3, page(main));
        until(() -> "阿岚".equals(((TextView) main.findViewById(R.id.frg_mine_nickName)).getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.frg_mine_focus_num)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.frg_mine_fans_num)).getText().toString());
        assertEquals("120", ((TextView) main.findViewById(R.id.frg_mine_gh_num)).getText().toString());
        // Each link is clicked in turn and must start the screen at the same index in screens.
        int[] links = {R.id.btn_setting, R.id.frg_msg_layout, R.id.frg_mine_fans_layout, R.id.frg_mine_head, R.id.frg_mine_sc};
        Class<?>[] screens = {com.jalsatro.bxtrip.mine.SettingActivity.class, com.jalsatro.bxtrip.mine.message.MessageCenterActivity.class,
                com.jalsatro.bxtrip.home.FansActivity.class, com.jalsatro.bxtrip.mine.UserInfoActivity.class, com.jalsatro.bxtrip.price.WebViewActivity.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        // The last link, the web page, carries the user name in its link extra.
        assertTrue(lastStarted.getStringExtra("link").contains("userName=bx10001"));

        MineFragment mine = fragment(main, MineFragment.class);
        mine.requestUserInfo();
        main.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();  // left before the reply
        // About 1 s of real time, idling the looper each round, so the reply arrives after the
        // fragment is gone and must not fail the test.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();                     // the reply comes and is let go
        }
    }

    @Test
    public void homeShowsTheSuggestedFeedAndItsHeaderOpensSearchTheCitysSpotsAndLogin() throws Exception {
        MainActivity main = main();
        VideoFragment feed = fragment(main, VideoFragment.class);
        until(() -> count(feed) > 0);
        int shown = count(feed);
        feed.onRefresh();
        until(() -> count(feed) == shown);
        main.findViewById(R.id.frg_video_search).performClick();
        assertEquals(com.jalsatro.bxtrip.home.SearchVideoActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.frg_video_location_tv).performClick();
        Intent city = started(main);
        assertEquals(com.jalsatro.bxtrip.trends.AirportActivity.class.getName(), city.getComponent().getClassName());
        assertTrue(city.getBooleanExtra("isSence", false) && city.getBooleanExtra("cityScenic", false));
        main.findViewById(R.id.frg_home_channel).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.frg_home_viewpager)).getCurrentItem());
        main.findViewById(R.id.frg_home_focus).performClick();
        // A fragment's request carries the fragment's index in the upper 16 bits, so the low 16
        // bits give the code the fragment asked for.
        assertEquals(1303, shadowOf(main).getNextStartedActivityForResult().requestCode & 0xffff);
    }

    /** The user allows the location the main screen asked for at start. */
    private static MainActivity allowLocation(MainActivity main) {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Checks that the main screen asked for location with code 2200, then replays the answer
        // with both permissions granted (0 is PERMISSION_GRANTED).
        assertEquals(2200, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        main.onRequestPermissionsResult(2200, location, new int[]{0, 0});
        return main;
    }

    @Test
    public void theCityFoundAtStartIsShownAndAFailedFixShowsGuangzhou() throws Exception {
        System.setProperty("bx.location.city", "杭州市");
        MainActivity main = allowLocation(main());
        // The home label shows the short form of the city while the application keeps the full
        // name.
        until(() -> "杭州".equals(((TextView) main.findViewById(R.id.frg_video_location_tv)).getText().toString()));
        assertEquals("杭州市", ((BxApplication) main.getApplication()).getLocation().getCity());

        // With an error set and the permissions withdrawn, the fix fails. A toast asks for
        // location to be turned on, home falls back to Guangzhou, and no location is stored.
        System.setProperty("bx.location.error", "12");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity failed = allowLocation(main());
        until(() -> "请在设置中打开定位服务开关!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("广州", ((TextView) failed.findViewById(R.id.frg_video_location_tv)).getText().toString());
        assertNull(((BxApplication) failed.getApplication()).getLocation());
        loggedIn("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        failed.findViewById(R.id.main_nav_mine).performClick();
        // Without a location this mine entry starts nothing, even for a logged-in user.
        failed.findViewById(R.id.frg_mine_zb).performClick();
        assertNull(started(failed));
    }

    @Test
    public void theStartWithLocationAlreadyAllowedShowsTheCity() throws Exception {
        // With the permissions granted before the start, the city shows without the request round
        // trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("bx.location.city", "杭州市");
        MainActivity main = main();
        until(() -> "杭州".equals(((TextView) main.findViewById(R.id.frg_video_location_tv)).getText().toString()));
    }

    @Test
    public void aNewerVersionIsOfferedSavedAndHandedToTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.jalsatro.bxtrip").versionCode = 2;
        MainActivity current = main();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.jalsatro.bxtrip").versionCode = 1;
        MainActivity main = main();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();   // 确定
        File apk = new File(Environment.getExternalStorageDirectory(), "bxtrip/bxtrip.apk");
        until(() -> started(main) != null);
        Intent install = lastStarted;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jalsatro.bxtrip.installProvider", install.getData().getAuthority());
        // The file must be at least 4096 bytes and begin with the expected text.
        assertTrue(apk.length() >= 4096);
        assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("bxtrip "));
        // Neither main screen finishes around the install.
        assertFalse(main.isFinishing() || current.isFinishing());
    }

    @Test
    public void cancellingTheDownloadKeepsTheApp() throws Exception {
        MainActivity main = main();
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theGuidePictureOpensItsLinkOverTheMainScreenOrTheMainScreenAfter3Seconds() throws Exception {
        Intent picture = new Intent(RuntimeEnvironment.getApplication(), GuidePictureActivity.class)
                .putExtra("url", "").putExtra("jumpUrl", "https://web.example/guide");
        Activity tapped = Robolectric.buildActivity(GuidePictureActivity.class, picture).setup().get();
        tapped.findViewById(R.id.iv_banner).performClick();
        Intent first = started(tapped), second = started(tapped);
        assertEquals("https://web.example/guide", (first.hasExtra("link") ? first : second).getStringExtra("link"));
        assertEquals(MainActivity.class.getName(), (first.hasExtra("link") ? second : first).getComponent().getClassName());
        Activity waited = Robolectric.buildActivity(GuidePictureActivity.class, picture).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), started(waited).getComponent().getClassName());
        assertTrue(waited.isFinishing());
    }

    /** Saves a login of the given age and starts the main screen. */
    private static UserBean loginAged(long age) throws Exception {
        UserBean u = loggedIn(newPhone(), null);
        // Saves the login again with its time set age ms in the past. The name, user name, phone
        // and tokens are kept and the other fields blanked.
        AppUtils.saveLoginUser(RuntimeEnvironment.getApplication(), new UserBean(u.getNickName(), u.getUserName(), u.getPhone(),
                0, "", "", "", "", "", u.getToken(), u.getAbsTk(), System.currentTimeMillis() - age, "", ""));
        // Starting the main screen runs the login age check against the saved time.
        main();
        return u;
    }

    @Test
    public void aLoginOlderThan72HoursIsRefreshedAndOneOf7DaysIsCleared() throws Exception {
        UserBean fresh = loginAged(71 * HOUR);
        // One second of looper time, during which the token must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(fresh.getToken(), AppUtils.loadLoginUser(RuntimeEnvironment.getApplication()).getToken());

        UserBean old = loginAged(72 * HOUR);
        until(() -> !old.getToken().equals(AppUtils.loadLoginUser(RuntimeEnvironment.getApplication()).getToken()));
        UserBean refreshed = AppUtils.loadLoginUser(RuntimeEnvironment.getApplication());
        assertEquals(old.getUserName(), refreshed.getUserName());
        assertTrue(System.currentTimeMillis() - refreshed.getLoginTime() < HOUR);

        loginAged(7 * 24 * HOUR);
        assertEquals("", AppUtils.loadLoginUser(RuntimeEnvironment.getApplication()).getUserName());
    }

    @Test
    public void publishRecordsPostsPhotosOrCreatesARoomFromAPickedVideo() throws Exception {
        loggedIn("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        MainActivity main = main();
        main.findViewById(R.id.main_nav_record).performClick();
        until(() -> fragment(main, CameraDialogFragment.class) != null);
        fragment(main, CameraDialogFragment.class).getDialog().findViewById(R.id.iv_camera).performClick();
        assertEquals(com.jalsatro.bxtrip.video.videorecord.TCVideoRecordActivity.class.getName(),
                started(main).getComponent().getClassName());

        main.findViewById(R.id.main_nav_record).performClick();
        until(() -> fragment(main, CameraDialogFragment.class).getDialog() != null);
        fragment(main, CameraDialogFragment.class).getDialog().findViewById(R.id.iv_).performClick();
        assertEquals(com.jalsatro.bxtrip.snapshot.picturechoose.PictureChooseMainActivity.class.getName(),
                started(main).getComponent().getClassName());

        main.findViewById(R.id.main_nav_record).performClick();
        until(() -> fragment(main, CameraDialogFragment.class).getDialog() != null);
        fragment(main, CameraDialogFragment.class).getDialog().findViewById(R.id.iv_create_room).performClick();
        until(() -> fragment(main, ChannelDialogFragment.class) != null);
        ChannelDialogFragment channels = fragment(main, ChannelDialogFragment.class);
        until(() -> channels.getView() != null && find(channels.getView(), ViewPager.class).getAdapter() != null);
        ViewPager tabs = find(channels.getView(), ViewPager.class);
        // Tab 0 is favourites; tab 1 is opened and its first channel picked.
        assertEquals("收藏", tabs.getAdapter().getPageTitle(0));
        tabs.setCurrentItem(1);
        until(() -> {
            AbsListView grid = find(channels.getView(), AbsListView.class);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        AbsListView grid = find(channels.getView(), AbsListView.class);
        // With a null view, performItemClick still calls the grid's item click listener for
        // position 0.
        grid.performItemClick(null, 0, 0);
        // The room dialog must appear in the channel dialog's child manager under this tag.
        until(() -> channels.getChildFragmentManager().findFragmentByTag("CameraCreateRoomDialogFragment") != null);
    }

    @Test
    public void aSharedRoomsLinkShowsItsInvitationOnce() throws Exception {
        loggedIn("13800000002", null);
        Uri link = Uri.parse("http://share.example:8080/h5web/share/shareChatroom.html?roomId=900001&inviter=bx10001&tag=2");
        AppUtils.markGuideShown(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) launch(link);
        Intent service = shadowOf(main).getNextStartedService();
        // The service the main screen started is run by hand: created, then given one start
        // command.
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        until(() -> fragment(main, ShareDataForChatRoomDialogFragment.class) != null);
        assertTrue(SharedPrefsHelper.getInstance().get(main, "SHARE_DATA", "").toString().contains("900001"));
        fragment(main, ShareDataForChatRoomDialogFragment.class).getDialog().findViewById(R.id.bt_enter_chat_room).performClick();
        until(() -> !SharedPrefsHelper.getInstance().get(main, "SHARE_DATA_LAST_CHAT_ROOM", "").toString().isEmpty());
        assertEquals(ChatRoomActivity.class.getName(), started(main).getComponent().getClassName());
        MainActivity again = main();
        assertNull(fragment(again, ShareDataForChatRoomDialogFragment.class));
    }
}
