/*
 * Stand-in for the JMessage IM SDK's ChatRoomManager (cn.jpush.im.android.api), written for bxtrip: the
 * logged-in user enters and leaves chat rooms of the in-process chat service (model.ChatService); while
 * in a room, messages others send there arrive as ChatRoomMessageEvent.
 */
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatService;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {

    public static void enterChatRoom(long roomId, final RequestCallback<Conversation> callback) {
        String me = ChatService.currentUser();
        final int code = ChatService.enterChatRoom(me, roomId);
        final Conversation conversation = code == 0
                ? ChatService.conversation(me, ConversationType.chatroom, String.valueOf(roomId), null, false) : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, ChatService.text(code), conversation));
    }

    public static void leaveChatRoom(long roomId, BasicCallback callback) {
        JMessageClient.answer(callback, ChatService.leaveChatRoom(ChatService.currentUser(), roomId));
    }
}
