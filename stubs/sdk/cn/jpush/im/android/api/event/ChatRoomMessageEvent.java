/*
 * Stand-in for the JMessage IM SDK's ChatRoomMessageEvent (cn.jpush.im.android.api.event), written for
 * bxtrip: messages others sent in a chat room the logged-in user is in.
 */
package cn.jpush.im.android.api.event;

import java.util.List;

import cn.jpush.im.android.api.model.Message;

public class ChatRoomMessageEvent {

    private final List<Message> messages;

    public ChatRoomMessageEvent(List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
