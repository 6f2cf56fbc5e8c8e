/*
 * Stand-in for the JMessage IM SDK's MessageReceiptStatusChangeEvent (cn.jpush.im.android.api.event),
 * written for bxtrip: another user has read messages the logged-in user sent them.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class MessageReceiptStatusChangeEvent {

    private final Conversation conversation;

    public MessageReceiptStatusChangeEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
