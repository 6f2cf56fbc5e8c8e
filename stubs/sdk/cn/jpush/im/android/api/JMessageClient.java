/*
 * Stand-in for the JMessage IM SDK's JMessageClient (cn.jpush.im.android.api), written for bxtrip: the
 * IM client of this device, acting on the in-process chat service (model.ChatService) for the user
 * logged in. Answers come through the callbacks on the main thread, events to registered receivers.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatService;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    public static void init(Context context) {
        ChatService.init(context);
    }

    public static void registerEventReceiver(Object receiver) {
        ChatService.registerReceiver(receiver);
    }

    public static void unregisterEventReceiver(Object receiver) {
        ChatService.unregisterReceiver(receiver);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        answer(callback, ChatService.register(userName, password));
    }

    public static void login(String userName, String password, BasicCallback callback) {
        int code = ChatService.login(userName, password);
        answer(callback, code);
        if (code == 0) {
            ChatService.syncAfterLogin();
        }
    }

    public static void logout() {
        ChatService.logout();
    }

    public static UserInfo getMyInfo() {
        return ChatService.userInfo(ChatService.currentUser());
    }

    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        final UserInfo info = ChatService.userInfo(userName);
        final int code = info != null ? 0 : ChatService.USER_NOT_EXIST;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, ChatService.text(code), info));
    }

    /** The logged-in user's one-to-one conversations, latest first; null when nobody is logged in. */
    public static List<Conversation> getConversationList() {
        String me = ChatService.currentUser();
        return me == null ? null : ChatService.conversationList(me);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return ChatService.conversation(ChatService.currentUser(), ConversationType.single, userName, appKey, false);
    }

    /** The stand-in service has no groups. */
    public static Conversation getGroupConversation(long groupId) {
        return null;
    }

    public static Conversation getChatRoomConversation(long roomId) {
        return ChatService.conversation(ChatService.currentUser(), ConversationType.chatroom, String.valueOf(roomId), null, false);
    }

    public static boolean deleteSingleConversation(String userName, String appKey) {
        return ChatService.deleteConversation(ChatService.currentUser(), userName, appKey);
    }

    /** Sends a message made by the logged-in user's conversation (createSendMessage). */
    public static void sendMessage(Message message) {
        String me = ChatService.currentUser();
        if (message != null && me != null && me.equals(message.getFromUser().getUserName())) {
            ChatService.send(message);
        }
    }

    static void answer(final BasicCallback callback, final int code) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, ChatService.text(code)));
        }
    }
}
