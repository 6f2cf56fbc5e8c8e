/*
 * Holds one stored message as plain fields, each with a getter and a setter that copy values in
 * and out unchanged. id is a long, isRead is a boolean, and every other field is a String that
 * none of the accessors checks or converts.
 */
package com.jalsatro.bxtrip.bean.message;

/**
 * A message that the push service delivered and the app keeps for one login user. Its fields are
 * the columns of the SystemMessage, LikeMessage and CommentMessage tables.
 */
public class JMessage {

    /**
     * Starts at 0 until setId is called, because a long field defaults to zero.
     */
    private long id;
    private String msgId;
    private String title;
    private String body;
    private String contentType;
    private String messagType;
    /**
     * A new instance counts as unread until setRead(true) is called, since a boolean field
     * defaults to false.
     */
    private boolean isRead;
    /**
     * Stays null unless set, like every String field here.
     */
    private String loginUserName;
    private String date;
    private String url;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getMessagType() { return messagType; }
    public void setMessagType(String messagType) { this.messagType = messagType; }
    public boolean isRead() { return isRead; }
    public void setRead(boolean read) { isRead = read; }
    public String getLoginUserName() { return loginUserName; }
    public void setLoginUserName(String loginUserName) { this.loginUserName = loginUserName; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
