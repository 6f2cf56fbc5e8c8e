package com.jalsatro.bxtrip.chat.bean;

/**
 * One emoticon of the room's keyboard: a text emoji (content) or an image emoticon (iconUri, a
 * "file://" uri of its picture).
 */
public class EmojiBean {
    private final String iconUri;
    private final String content;

    public EmojiBean(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
