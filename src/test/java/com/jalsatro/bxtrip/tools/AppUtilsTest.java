/*
 * Checks two kinds of AppUtils state. The first is the login user: it is saved, read back both
 * from preferences (loadLoginUser) and without a context (getLoginUser), and cleared to defaults.
 * The second is the five red-dot flags. Each flag setter both stores its value and posts a
 * matching event, which DotRecorder captures on the default EventBus in order.
 */
package com.jalsatro.bxtrip.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.CommentMsgRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.LikeMsgRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.MsgCenterRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.NavRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.SystemMsgRedDotStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The login user and the red-dot flags that AppUtils keeps in preferences. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Robolectric's application instance, which the first test asserts is the app's own
     * BxApplication.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginUserIsSavedReadBackAndCleared() {
        assertTrue(context instanceof BxApplication);
        UserBean user = new UserBean("Nick", "u100", "13800000000", 2, "1990-01-02", "广东", "广州",
                "http://img/a.png", "a@b.c", "tok", "abs", 12345L, "sign", "addr");
        AppUtils.saveLoginUser(context, user);
        // The chat id is set after the first save and stored on its own, since saveChatId takes
        // only the user.
        user.setChatLoginID("tripchatu100");
        AppUtils.saveChatId(user);

        // Both read paths must return every field as saved; sex and login time are compared
        // separately as numbers.
        for (UserBean read : new UserBean[]{AppUtils.loadLoginUser(context), AppUtils.getLoginUser()}) {
            assertEquals(Arrays.asList("Nick", "u100", "13800000000", "1990-01-02", "广东", "广州",
                            "http://img/a.png", "a@b.c", "tok", "abs", "sign", "addr"),
                    Arrays.asList(read.getNickName(), read.getUserName(), read.getPhone(), read.getBirthDay(),
                            read.getProvince(), read.getCity(), read.getUrl(), read.getMail(), read.getToken(),
                            read.getAbsTk(), read.getSignStr(), read.getAddress()));
            assertEquals(2, read.getSex());
            assertEquals(12345L, read.getLoginTime());
        }
        assertEquals("u100", AppUtils.getLoginUserId(context));
        assertEquals("tripchatu100", AppUtils.getChatId());

        // After clearing, reads fall back to defaults: empty strings, sex 1, login time -1, an
        // empty chat id, and a user id of "123".
        AppUtils.clearLoginInfo(context);
        UserBean cleared = AppUtils.loadLoginUser(context);
        assertEquals("", cleared.getUserName());
        assertEquals("", cleared.getToken());
        assertEquals(1, cleared.getSex());
        assertEquals(-1L, cleared.getLoginTime());
        assertEquals("", AppUtils.getChatId());
        assertEquals("123", AppUtils.getLoginUserId(context));
    }

    /**
     * Turns each event into one line made of the event's short name and its isOK value, kept in
     * delivery order.
     */
    public static class DotRecorder {
        final List<String> events = new ArrayList<>();

        @Subscribe public void on(NavRedDotStateEvent e) { events.add("nav " + e.isOK()); }
        @Subscribe public void on(MsgCenterRedDotStateEvent e) { events.add("msg " + e.isOK()); }
        @Subscribe public void on(LikeMsgRedDotStateEvent e) { events.add("like " + e.isOK()); }
        @Subscribe public void on(CommentMsgRedDotStateEvent e) { events.add("comment " + e.isOK()); }
        @Subscribe public void on(SystemMsgRedDotStateEvent e) { events.add("system " + e.isOK()); }
    }

    @Test
    public void eachRedDotFlagIsStoredAndPostsItsEvent() {
        // AppUtils keeps the first Application it saw, so flags set by earlier tests are cleared first.
        AppUtils.setHasNavMsgTip(false);
        AppUtils.setHasMsgTip(false);
        AppUtils.setHasLikeMsgTip(false);
        AppUtils.setHasCommentMsgTip(false);
        AppUtils.setHasSystemMsgTip(false);
        // Registering after the reset keeps any events from the reset out of the record, so the
        // array holds exactly the six expected lines.
        DotRecorder recorder = new DotRecorder();
        EventBus.getDefault().register(recorder);
        try {
            AppUtils.setHasNavMsgTip(true);
            AppUtils.setHasMsgTip(true);
            AppUtils.setHasLikeMsgTip(true);
            AppUtils.setHasCommentMsgTip(true);
            AppUtils.setHasSystemMsgTip(true);
            assertTrue(AppUtils.hasNavMsgTip() && AppUtils.hasMsgTip() && AppUtils.hasLikeMsgTip()
                    && AppUtils.hasCommentMsgTip() && AppUtils.hasSystemMsgTip());

            // Clearing the like flag posts "like false" and leaves the comment flag set, so each
            // flag is stored separately.
            AppUtils.setHasLikeMsgTip(false);
            assertFalse(AppUtils.hasLikeMsgTip());
            assertTrue(AppUtils.hasCommentMsgTip());
            assertArrayEquals(new String[]{"nav true", "msg true", "like true", "comment true", "system true",
                    "like false"}, recorder.events.toArray());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the recorder on the
            // shared default bus.
            EventBus.getDefault().unregister(recorder);
        }
    }
}
