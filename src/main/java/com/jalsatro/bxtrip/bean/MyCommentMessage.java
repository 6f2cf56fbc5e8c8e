package com.jalsatro.bxtrip.bean;

import java.util.Map;

/**
 * A comment the login user received on a video (an item of the server's comment list). The whole
 * item is kept too: the video screen shows it on top of the video's comments.
 */
public class MyCommentMessage {
    private String id;
    private String userName;
    private String videoId;
    private String describe;
    private String createDate;
    private String nickname;
    private String headUrl;
    private String cover;
    private String commentId;
    private Map commentNeedToTopDataMap;

    public MyCommentMessage(String id, String userName, String videoId, String describe, String createDate,
                            String nickname, String headUrl, String cover, String commentId, Map commentNeedToTopDataMap) {
        this.id = id;
        this.userName = userName;
        this.videoId = videoId;
        this.describe = describe;
        this.createDate = createDate;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.cover = cover;
        this.commentId = commentId;
        this.commentNeedToTopDataMap = commentNeedToTopDataMap;
    }

    public String getId() { return id; }
    public String getUserName() { return userName; }
    public String getVideoId() { return videoId; }
    public String getDescribe() { return describe; }
    public String getCreateDate() { return createDate; }
    public String getNickname() { return nickname; }
    public String getHeadUrl() { return headUrl; }
    public String getCover() { return cover; }
    public String getCommentId() { return commentId; }
    public Map getCommentNeedToTopDataMap() { return commentNeedToTopDataMap; }
}
