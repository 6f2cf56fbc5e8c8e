/*
 * Holds one video's display and interaction data as a plain mutable bean. Fields start at Java
 * defaults (null strings, 0 numbers, false flags) and change only through the setters, none of
 * which checks or converts its value. Because the class implements Serializable and has no
 * transient fields, a whole instance, with every field, can be written out and read back as one
 * object.
 */
package com.jalsatro.bxtrip.video.mainui.list;

import java.io.Serializable;

/**
 * One video of the feeds and lists, filled from the server's video map; also posted on the EventBus
 * with actionType "isCollect" or "isList" to sync a collect or like across screens.
 */
public class TCVideoInfo implements Serializable {

    /**
     * Every field below is written by default Java serialization. With no serialVersionUID
     * declared, the runtime derives one from the class shape, so adding, removing or retyping a
     * field makes instances serialized earlier unreadable.
     */
    private String serial;
    private String userName;
    private String nickname;
    private String headImg;
    private String cover;
    private String createTime;
    private String description;
    private String name;
    private String type;
    private int itemType;
    private String playUrl;
    private String musicName;
    /**
     * This long counter is kept apart from the like flag, and setLike never changes it. Code that
     * toggles a like must also call setLikeCount, for example moving 41 to 42 on a new like.
     */
    private long likeCount;
    private boolean like;
    private boolean collect;
    private boolean follow;
    /**
     * Unlike likeCount, these two counters are int, so they hold at most 2,147,483,647, and a
     * larger server value would have to be narrowed before it is set.
     */
    private int commentSum;
    private int relaySum;
    private String scenicName;
    private String scenicCode;
    private String scenicCity;
    private String videoState;
    private String videoProvince;
    private String videoDetailed;
    private String goodsCode;
    /**
     * Prices and the deduction are doubles, so arithmetic on them carries binary rounding. For
     * example, 0.1 + 0.2 gives 0.30000000000000004, which matters if they are summed or compared
     * for equality.
     */
    private double adultOfferPrice;
    private long adultCoreCount;
    private double deduction;
    /**
     * A free-form string with no fixed set of values here; setActionType stores whatever it is
     * given, including null.
     */
    private String actionType;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public int getRelaySum() {
        return relaySum;
    }

    public void setRelaySum(int relaySum) {
        this.relaySum = relaySum;
    }

    public String getScenicName() {
        return scenicName;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }

    public String getScenicCode() {
        return scenicCode;
    }

    public void setScenicCode(String scenicCode) {
        this.scenicCode = scenicCode;
    }

    public String getScenicCity() {
        return scenicCity;
    }

    public void setScenicCity(String scenicCity) {
        this.scenicCity = scenicCity;
    }

    public String getVideoState() {
        return videoState;
    }

    public void setVideoState(String videoState) {
        this.videoState = videoState;
    }

    public void setVideoProvince(String videoProvince) {
        this.videoProvince = videoProvince;
    }

    public void setVideoDetailed(String videoDetailed) {
        this.videoDetailed = videoDetailed;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setAdultOfferPrice(double adultOfferPrice) {
        this.adultOfferPrice = adultOfferPrice;
    }

    public void setAdultCoreCount(long adultCoreCount) {
        this.adultCoreCount = adultCoreCount;
    }

    public void setDeduction(double deduction) {
        this.deduction = deduction;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
