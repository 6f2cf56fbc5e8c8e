/*
 * Stand-in for the JMessage IM SDK's ConversationType (cn.jpush.im.android.api.enums), written for
 * bxtrip: one-to-one, group or chat-room conversation.
 */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group, chatroom
}
