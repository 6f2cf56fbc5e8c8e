/*
 * Holds one received like as nine strings fixed by the constructor, with no setters, so an
 * instance never changes after it is built. The getters return the fields exactly as given, so
 * createDate keeps whatever text form the caller passed and nothing here parses it.
 */
package com.jalsatro.bxtrip.bean;

/** A like the login user received on a video or a comment of theirs (an item of the server's like list). */
public class MyLikeMessage {
    private String id;
    private String userName;
    private String videoId;
    private String describe;
    private String createDate;
    private String nickname;
    private String headUrl;
    private String cover;
    private String likeComment;

    /**
     * Each argument goes to the field of the same name in the order listed, all of type String;
     * swapping two of them, such as nickname and userName, raises no error and only shows the
     * wrong text.
     */
    public MyLikeMessage(String id, String userName, String videoId, String describe, String createDate,
                         String nickname, String headUrl, String cover, String likeComment) {
        this.id = id;
        this.userName = userName;
        this.videoId = videoId;
        this.describe = describe;
        this.createDate = createDate;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.cover = cover;
        this.likeComment = likeComment;
    }

    public String getId() { return id; }
    public String getUserName() { return userName; }
    public String getVideoId() { return videoId; }
    public String getDescribe() { return describe; }
    public String getCreateDate() { return createDate; }
    public String getNickname() { return nickname; }
    public String getHeadUrl() { return headUrl; }
    public String getCover() { return cover; }
}
