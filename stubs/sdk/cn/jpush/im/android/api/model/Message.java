/*
 * Stand-in for the JMessage IM SDK's Message (cn.jpush.im.android.api.model), written for bxtrip: one
 * message as held in one user's conversation (the sender's copy and each receiver's copy are apart).
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Message {

    final int id;
    final Conversation conversation;
    final UserInfo fromUser;
    final MessageContent content;
    final MessageDirect direct;
    final long createTime;
    long serverMessageId;
    boolean sent;

    Message(int id, Conversation conversation, UserInfo fromUser, MessageContent content,
            MessageDirect direct, long createTime) {
        this.id = id;
        this.conversation = conversation;
        this.fromUser = fromUser;
        this.content = content;
        this.direct = direct;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public ConversationType getTargetType() {
        return conversation.type;
    }

    /** The other user for a single conversation; null for a chat room. */
    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isAtMe() {
        return false;
    }

    public boolean isAtAll() {
        return false;
    }

    @Override
    public String toString() {
        return "Message{" + id + ", from " + fromUser.getUserName() + ", " + content.getContentType() + "}";
    }
}
