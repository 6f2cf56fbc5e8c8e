/*
 * Stand-in for the JMessage IM SDK's MessageDirect (cn.jpush.im.android.api.enums), written for bxtrip:
 * whether a message is one this user sent or one received.
 */
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
