/*
 * Tests one-to-one chat in ChatActivity against ChatService from the cn.jpush packages. Users are
 * registered and logged in there. A message sent with sendText shows up in the activity's list,
 * and a message typed and sent becomes the other side's latest message. The second test goes
 * through MessageCenterActivity: it opens the first conversation, leaves text unsent and destroys
 * the chat. It then expects the draft in the centre's row and back in the input when the chat
 * opens again. Each test registers its own pair of users.
 */
package com.jalsatro.bxtrip.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.mine.message.MessageCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatService;
import cn.jpush.im.android.api.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Builds a fresh row from the adapter instead of reading a laid-out child, so it works even
     * when the list was never measured or drawn.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ActivityController<ChatActivity> chat(Intent intent) {
        // Sets the component on the given intent, so an intent captured from another activity can
        // be reused here; setup runs the activity up to resumed.
        return Robolectric.buildActivity(ChatActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup();
    }

    @Test
    public void theOtherSidesMessagesArriveAndMineReachThem() {
        ChatService.register("ch-me", "pw");
        ChatService.register("ch-you", "pw");
        // The chat opens with ch-me as the local user and ch-you as the other side.
        ChatService.login("ch-me", "pw");
        ChatActivity activity = chat(new Intent().putExtra("targetId", "ch-you").putExtra("targetAppKey", "")
                .putExtra("conv_title", "You").putExtra("draft", "")).get();
        assertEquals("You", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_chat_messages);

        ChatService.sendText("ch-you", ConversationType.single, "ch-me", "are you there?");
        // Runs whatever the delivery posted to the main thread before the list count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("are you there?", text(list, 0, R.id.tv_chat_text));

        ((EditText) activity.findViewById(R.id.et_chat_input)).setText("yes");
        activity.findViewById(R.id.btn_chat_send).performClick();
        // No idle is needed here: the click itself adds the sent message to the list.
        assertEquals(2, list.getAdapter().getCount());
        // Reads ch-you's side of the single conversation with ch-me, which shows the text reached
        // the other user.
        Conversation theirs = ChatService.conversation("ch-you", ConversationType.single, "ch-me", "", false);
        assertEquals("yes", ((TextContent) theirs.getLatestMessage().getContent()).getText());
    }

    @Test
    public void aDraftLeftInTheChatIsShownInTheCentreAndGivenBack() {
        ChatService.register("dr-me", "pw");
        ChatService.register("dr-you", "pw");
        // Sent before dr-me logs in, so the centre opens with this conversation as row 0.
        ChatService.sendText("dr-you", ConversationType.single, "dr-me", "hi");
        ChatService.login("dr-me", "pw");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView conversations = centre.findViewById(R.id.lv_conversation);
        // The click starts a ChatActivity; Robolectric records that intent, and it is replayed
        // below.
        conversations.performItemClick(null, 0, 0);

        ActivityController<ChatActivity> controller = chat(shadowOf(centre).getNextStartedActivity());
        ((EditText) controller.get().findViewById(R.id.et_chat_input)).setText("half a thought");
        // Taking the chat down with text still in the input is what must store the draft. The
        // centre's row 0 is then rebuilt from its adapter and must contain it.
        controller.pause().stop().destroy();
        assertTrue(text(conversations, 0, R.id.tv_conv_content).contains("half a thought"));

        // The same row is opened again, and the new chat must put the draft back in its input.
        conversations.performItemClick(null, 0, 0);
        ChatActivity again = chat(shadowOf(centre).getNextStartedActivity()).get();
        assertEquals("half a thought", ((EditText) again.findViewById(R.id.et_chat_input)).getText().toString());
    }
}
