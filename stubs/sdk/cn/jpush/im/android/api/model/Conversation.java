/*
 * Stand-in for the JMessage IM SDK's Conversation (cn.jpush.im.android.api.model), written for bxtrip:
 * one user's conversation with another user or in a chat room, with its messages and unread count,
 * kept by the stand-in ChatService.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;

public class Conversation {

    final String owner;
    final ConversationType type;
    final String targetId;
    final String targetAppKey;
    final List<Message> messages = new ArrayList<>();
    int unreadCount;

    Conversation(String owner, ConversationType type, String targetId, String targetAppKey) {
        this.owner = owner;
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
    }

    /** Null when no user is logged in. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ChatService.conversation(ChatService.currentUser(), ConversationType.single, userName, appKey, true);
    }

    /** Null when no user is logged in. */
    public static Conversation createChatRoomConversation(long roomId) {
        return ChatService.conversation(ChatService.currentUser(), ConversationType.chatroom, String.valueOf(roomId), null, true);
    }

    public Message createSendMessage(MessageContent content) {
        return ChatService.createMessage(this, content);
    }

    public String getId() {
        return type + "_" + targetId + "_" + targetAppKey;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    /** The other user (UserInfo) for a single conversation; null for a chat room. */
    public Object getTargetInfo() {
        return type == ConversationType.single ? new UserInfo(targetId, targetAppKey) : null;
    }

    public String getTitle() {
        return targetId;
    }

    public String getExtra() {
        return "";
    }

    public int getUnReadMsgCnt() {
        synchronized (ChatService.class) {
            return unreadCount;
        }
    }

    public boolean resetUnreadCount() {
        synchronized (ChatService.class) {
            unreadCount = 0;
            return true;
        }
    }

    public List<Message> getAllMessage() {
        synchronized (ChatService.class) {
            return new ArrayList<>(messages);
        }
    }

    public Message getLatestMessage() {
        synchronized (ChatService.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public long getLastMsgDate() {
        synchronized (ChatService.class) {
            Message latest = getLatestMessage();
            return latest == null ? 0 : latest.createTime;
        }
    }
}
