/*
 * Plain mutable row holder. The no-argument constructor suits filling by setters or reflection;
 * the four-argument one sets only avatar, names and follow state, so followScore and
 * followedScores stay 0.0 and signature null until set.
 */
package com.jalsatro.bxtrip.bean;

/**
 * One row of a fans/following list: avatar, names, the follow state (0 not followed, 1 followed,
 * 2 mutual) and the follow scores the server sends with it.
 */
public class Fans {

    private String imgUrl;
    private String nickName;
    private String userName;
    /**
     * Kept as a plain int and not checked here, so any value the server or a setter gives is
     * stored as it is.
     */
    private int focusStatus;
    /**
     * Both scores are doubles that default to 0.0, so an absent score cannot be told apart from a
     * real zero.
     */
    private double followScore;
    private double followedScores;
    private String signature;

    public Fans() {
    }

    public Fans(String imgUrl, String nickName, String userName, int focusStatus) {
        this.imgUrl = imgUrl;
        this.nickName = nickName;
        this.userName = userName;
        this.focusStatus = focusStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public double getFollowScore() {
        return followScore;
    }

    public void setFollowScore(double followScore) {
        this.followScore = followScore;
    }

    public double getFollowedScores() {
        return followedScores;
    }

    public void setFollowedScores(double followedScores) {
        this.followedScores = followedScores;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
