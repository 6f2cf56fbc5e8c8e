/*
 * Stand-in for the JMessage IM SDK's ContentType (cn.jpush.im.android.api.enums), written for bxtrip:
 * the kind of a message's content.
 */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image
}
