/*
 * Tests push handling under Robolectric. A message delivered through PushDelivery is either stored
 * for the logged-in user in an AppDatabase table chosen by its content type and message type,
 * setting the matching AppUtils dot flags, or broadcast to the chat room. A notification's tap
 * opens MainActivity, and SystemMessageActivity lists, marks read and clears stored system
 * messages. rows counts one user's rows by raw SQL, and push delivers a message and then drains
 * the main looper; both are used by every storing test.
 */
package com.jalsatro.bxtrip.mine.message;

import static com.jalsatro.bxtrip.mine.message.MessageCenterTest.await;
import static com.jalsatro.bxtrip.mine.message.MessageCenterTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.MainActivity;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.db.AppDatabase;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.PushDelivery;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int rows(String table, String user) {
        try (Cursor c = AppDatabase.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM " + table + " WHERE loginUserName = ?", new Object[]{user})) {
            return c.getCount();
        }
    }

    private void push(String title, String contentType, String type) {
        // The body is "body of " plus the title so tests can match it. The extras JSON carries the
        // type under messagType, a fixed date and an empty url.
        PushDelivery.deliverMessage(app, title, "body of " + title, contentType,
                "{\"messagType\":\"" + type + "\",\"date\":\"2024-05-06\",\"url\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSystemPushIsStoredForTheUserAndLightsTheDots() throws Exception {
        login(app, "push-a", "t");
        // A system-message push with type 签到 is stored once for push-a and sets the system,
        // message and navigation dots.
        push("hello", "系统消息", "签到");
        await(() -> rows("SystemMessage", "push-a") == 1);
        assertTrue(AppUtils.hasSystemMsgTip() && AppUtils.hasMsgTip() && AppUtils.hasNavMsgTip());
    }

    @Test
    public void eachPushTypeLandsInItsOwnListAndRoomMessagesGoToTheRoom() throws Exception {
        login(app, "push-b", "t");
        String[] room = new String[1];
        // Captures the chatroom extra of the broadcast on com.jalsatro.chatroom, which is where a
        // room message is expected to go.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { room[0] = intent.getStringExtra("chatroom"); }
        }, new IntentFilter("com.jalsatro.chatroom"));
        push("like", "提醒", "点赞");
        push("comment", "提醒", "评论");
        push("room", "聊天室消息", "");
        // Under content type 提醒, type 点赞 lands in LikeMessage and 评论 in CommentMessage. Neither
        // one writes to SystemMessage or sets the system dot.
        await(() -> rows("LikeMessage", "push-b") == 1 && rows("CommentMessage", "push-b") == 1);
        assertEquals(0, rows("SystemMessage", "push-b"));
        assertTrue(AppUtils.hasLikeMsgTip() && AppUtils.hasCommentMsgTip());
        assertFalse(AppUtils.hasSystemMsgTip());
        assertEquals("body of room", room[0]);
    }

    @Test
    public void openingAPushNotificationOpensTheApp() throws Exception {
        PushDelivery.deliverNotification(app, "news", "alert", "{}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the content intent of the first posted notification, as a tap would.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSystemListShowsThisUsersPushesNewestFirstMarksReadAndClears() throws Exception {
        login(app, "push-other", "t");
        push("for someone else", "系统消息", "");
        login(app, "push-c", "t");
        push("sign", "系统消息", "签到");
        await(() -> rows("SystemMessage", "push-c") == 1);
        push("later", "系统消息", "");
        // Each push is stored under the user logged in when it arrived: one row for push-other and
        // two for push-c.
        await(() -> rows("SystemMessage", "push-c") == 2 && rows("SystemMessage", "push-other") == 1);

        ActivityController<SystemMessageActivity> controller = Robolectric.buildActivity(SystemMessageActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.ll_system_message);
        await(() -> list.getAdapter().getCount() == 2);
        // Opening the system list clears the system dot.
        assertFalse(AppUtils.hasSystemMsgTip());
        list.measure(0, 0);
        // Measuring and laying out the list creates its children, which getChildAt needs.
        list.layout(0, 0, 1000, 2000);
        // The list is newest first, so later sits at child 0 and sign at child 1.
        TextView title = list.getChildAt(1).findViewById(R.id.tv_message_title);
        assertEquals("sign", title.getText().toString());
        list.getChildAt(1).findViewById(R.id.tv_sign_in).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The sign-in button opens the web view with a link that carries the current user's name.
        assertTrue(web.getStringExtra("link").contains("userName=push-c"));
        await(() -> {
            try (Cursor c = AppDatabase.getInstance().getOpenHelper().getReadableDatabase()
                    .query("SELECT isRead FROM SystemMessage WHERE title = 'sign'")) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });

        controller.get().findViewById(R.id.tv_message_clear).performClick();
        await(() -> list.getAdapter().getCount() == 0);
    }
}
