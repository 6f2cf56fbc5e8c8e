/*
 * Tests the message centre. It checks the conversation list built from ChatService, ordered by
 * latest message and showing unread counts; opening a chat; the red dots following the AppUtils
 * flags without a refresh; the empty-list text; and the like and comment lists loaded from the
 * server clearing their flags. await and login are static so JPushReceiverTest can share them.
 */
package com.jalsatro.bxtrip.mine.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.MyCommentMessage;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.MyLikeMessage;
import com.jalsatro.bxtrip.chat.ChatActivity;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatService;

public class MessageCenterTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static void await(BooleanSupplier done) throws InterruptedException {
        // The assert after waitFor means the test fails if the condition is still false once
        // waitFor returns.
        waitFor(done);
        assertTrue(done.getAsBoolean());
    }

    static void login(Context context, String userName, String token) {
        // Saves a logged-in user for which only the user name and token vary.
        AppUtils.saveLoginUser(context, new UserBean("nick", userName, "", 1, "", "", "", "", "", token, "", 0, "", ""));
    }

    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row on every call, so the text is
        // re-read from current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCentreListsConversationsNewestFirstWithUnreadCountsAndLightsEachDot() throws Exception {
        for (String user : new String[]{"mc-me", "mc-ann", "mc-bob"}) ChatService.register(user, "pw");
        ChatService.sendText("mc-ann", ConversationType.single, "mc-me", "hi from ann");
        // The sleep keeps the two messages' times apart, so bob's is the newer one.
        Thread.sleep(5);
        ChatService.sendText("mc-bob", ConversationType.single, "mc-me", "hi from bob");
        // Logs in after the messages are sent, so the centre loads them as existing conversations.
        ChatService.login("mc-me", "pw");
        // The like flag is cleared so its dot starts hidden and the later switch can be seen.
        AppUtils.setHasLikeMsgTip(false);

        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.lv_conversation);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("mc-bob", row(list, 0, R.id.tv_conv_title));
        // Row 0 is bob's conversation, with one unread message.
        assertEquals("1", row(list, 0, R.id.tv_conv_unread));
        assertEquals(View.GONE, centre.findViewById(R.id.tv_no_conversation).getVisibility());

        Thread.sleep(5);
        ChatService.sendText("mc-ann", ConversationType.single, "mc-me", "again");
        // A new message from ann moves her conversation to the top: her count becomes 2 and her
        // content is the latest text.
        await(() -> row(list, 0, R.id.tv_conv_title).equals("mc-ann"));
        assertEquals("2", row(list, 0, R.id.tv_conv_unread));
        assertEquals("again", row(list, 0, R.id.tv_conv_content));

        // Clicking position 0 opens the chat with that row's user as targetId.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("mc-ann", chat.getStringExtra("targetId"));

        View likeDot = centre.findViewById(R.id.like_red_dot);
        assertEquals(View.GONE, likeDot.getVisibility());
        AppUtils.setHasLikeMsgTip(true);
        // The dots follow the AppUtils flags at once, without reopening the screen.
        assertEquals(View.VISIBLE, likeDot.getVisibility());
        AppUtils.setHasCommentMsgTip(true);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.comment_red_dot).getVisibility());
    }

    @Test
    public void anEmptyCentreShowsTheFirstConversationThatArrives() throws Exception {
        ChatService.register("mc-new", "pw");
        ChatService.register("mc-first", "pw");
        ChatService.login("mc-new", "pw");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // With no conversations, the empty text shows; it hides when the first message creates a
        // row.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_no_conversation).getVisibility());
        ChatService.sendText("mc-first", ConversationType.single, "mc-new", "hello");
        ListView list = centre.findViewById(R.id.lv_conversation);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, centre.findViewById(R.id.tv_no_conversation).getVisibility());
    }


    @Test
    public void theLikesAndCommentsIReceivedComeFromTheServerAndClearTheirDots() throws Exception {
        loggedIn("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        AppUtils.setHasLikeMsgTip(true);
        AppUtils.setHasCommentMsgTip(true);

        MessageLikeActivity likes = Robolectric.buildActivity(MessageLikeActivity.class).setup().get();
        // Opening the likes screen clears the like flag straight away, before the server's list
        // arrives.
        assertFalse(AppUtils.hasLikeMsgTip());
        await(() -> adapterOf(likes, R.id.lv_like_message).getCount() == 1);
        MyLikeMessage like = (MyLikeMessage) adapterOf(likes, R.id.lv_like_message).getItem(0);
        assertEquals("bx10002", like.getUserName());
        assertEquals("v1001", like.getVideoId());
        assertEquals("北行", like.getNickname());

        MessageCommentActivity comments = Robolectric.buildActivity(MessageCommentActivity.class).setup().get();
        assertFalse(AppUtils.hasCommentMsgTip());
        await(() -> adapterOf(comments, R.id.lv_comment_message).getCount() == 1);
        MyCommentMessage comment = (MyCommentMessage) adapterOf(comments, R.id.lv_comment_message).getItem(0);
        assertEquals("好美", comment.getDescribe());
        assertEquals("c1", comment.getCommentId());
    }

    private static ListAdapter adapterOf(android.app.Activity activity, int id) {
        View holder = activity.findViewById(id);
        // The id names a ViewGroup whose second child is the ListView that holds the adapter.
        return ((ListView) ((android.view.ViewGroup) holder).getChildAt(1)).getAdapter();
    }
}
