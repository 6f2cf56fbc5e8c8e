/*
 * Converts a loosely typed Map into 22 String fields and back, and prints itself as JSON. The Map
 * constructor looks up each key spelled exactly like its field and stores toString() of the value,
 * or an empty string when the key is absent or maps to null. Modual2Map writes every field back
 * under the same key. A round trip therefore turns any value into a String: an Integer 5 under
 * likeCount comes back as "5", and a Boolean true under isLike comes back as "true". The getters
 * and setters pass values through with no checks.
 */
package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EventBusSearchViewModual {
    /**
     * Fields are package-private and have no initializer. They stay null after the no-argument
     * constructor or a null map, but none is null right after the Map constructor gets a non-null
     * map.
     */
    String scenicName;
    String headImg;
    String isLike;
    String hasFollow;
    String scenicCity;
    String isCollect;
    String description;
    String likeCount;
    String videoCountry;
    String userName;
    String videoCity;
    String url;
    String musicName;
    String videoProvince;
    String serial;
    String createTime;
    String videoDetailed;
    String name;
    String nickname;
    String scenicCode;
    String commentSum;
    String videoState;


    /**
     * Leaves every field null, so values come only from the setters.
     */
    public EventBusSearchViewModual() {
    }

    /**
     * Keys are case-sensitive and must match the field names exactly. Keys in the map that match
     * no field are ignored.
     */
    public EventBusSearchViewModual(Map<String,Object> value) {
        // A null map returns before any assignment, so all fields stay null. A non-null empty map
        // instead makes every field an empty string.
        if (value == null) {
            return;
        }
        // Each key is looked up twice, once for the null test and once for toString(). A Double
        // 3.0 would be stored as "3.0", not "3", since Double.toString keeps the decimal part.
        this.scenicName = value.get("scenicName") == null ? "" : value.get("scenicName").toString();
        this.headImg = value.get("headImg") == null ? "" : value.get("headImg").toString();
        this.isLike = value.get("isLike") == null ? "" : value.get("isLike").toString();
        this.hasFollow = value.get("hasFollow") == null ? "" : value.get("hasFollow").toString();
        this.scenicCity = value.get("scenicCity") == null ? "" : value.get("scenicCity").toString();
        this.isCollect = value.get("isCollect") == null ? "" : value.get("isCollect").toString();
        this.description = value.get("description") == null ? "" : value.get("description").toString();
        this.likeCount = value.get("likeCount") == null ? "" : value.get("likeCount").toString();
        this.videoCountry = value.get("videoCountry") == null ? "" : value.get("videoCountry").toString();
        this.userName = value.get("userName") == null ? "" : value.get("userName").toString();
        this.videoCity = value.get("videoCity") == null ? "" : value.get("videoCity").toString();
        this.url = value.get("url") == null ? "" : value.get("url").toString();
        this.musicName = value.get("musicName") == null ? "" : value.get("musicName").toString();
        this.videoProvince = value.get("videoProvince") == null ? "" : value.get("videoProvince").toString();
        this.serial = value.get("serial") == null ? "" : value.get("serial").toString();
        this.createTime = value.get("createTime") == null ? "" : value.get("createTime").toString();
        this.videoDetailed = value.get("videoDetailed") == null ? "" : value.get("videoDetailed").toString();
        this.name = value.get("name") == null ? "" : value.get("name").toString();
        this.nickname = value.get("nickname") == null ? "" : value.get("nickname").toString();
        this.scenicCode = value.get("scenicCode") == null ? "" : value.get("scenicCode").toString();
        this.commentSum = value.get("commentSum") == null ? "" : value.get("commentSum").toString();
        this.videoState = value.get("videoState") == null ? "" : value.get("videoState").toString();
    }

    /**
     * Builds a new HashMap on each call with exactly 22 entries, one per field, even when a field
     * is null, because HashMap accepts null values. Passing this map back to the Map constructor
     * turns those nulls into empty strings.
     */
    public Map<String, Object> Modual2Map() {
        Map<String, Object> value = new HashMap<>();
        // Keys here must stay spelled the same as in the Map constructor, or a round trip turns
        // that field into an empty string.
        value.put("scenicName", scenicName);
        value.put("headImg", headImg);
        value.put("isLike", isLike);
        value.put("hasFollow", hasFollow);
        value.put("scenicCity", scenicCity);
        value.put("isCollect", isCollect);
        value.put("description", description);
        value.put("likeCount", likeCount);
        value.put("videoCountry", videoCountry);
        value.put("userName", userName);
        value.put("videoCity", videoCity);
        value.put("url", url);
        value.put("musicName", musicName);
        value.put("videoProvince", videoProvince);
        value.put("serial", serial);
        value.put("createTime", createTime);
        value.put("videoDetailed", videoDetailed);
        value.put("name", name);
        value.put("nickname", nickname);
        value.put("scenicCode", scenicCode);
        value.put("commentSum", commentSum);
        value.put("videoState", videoState);
        return value;
    }

    /**
     * Getters return the stored String as is, which may be null or empty depending on how the
     * object was built.
     */
    public String getCommentSum() {
        return commentSum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getHasFollow() {
        return hasFollow;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getIsLike() {
        return isLike;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getScenicCity() {
        return scenicCity;
    }

    public String getScenicCode() {
        return scenicCode;
    }

    public String getScenicName() {
        return scenicName;
    }

    public String getSerial() {
        return serial;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoCity() {
        return videoCity;
    }

    public String getVideoCountry() {
        return videoCountry;
    }

    public String getVideoDetailed() {
        return videoDetailed;
    }

    public String getVideoProvince() {
        return videoProvince;
    }

    public String getVideoState() {
        return videoState;
    }

    /**
     * Setters accept null or any text without validation, and Modual2Map later emits whatever was
     * set.
     */
    public void setCommentSum(String commentSum) {
        this.commentSum = commentSum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasFollow(String hasFollow) {
        this.hasFollow = hasFollow;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScenicCity(String scenicCity) {
        this.scenicCity = scenicCity;
    }

    public void setScenicCode(String scenicCode) {
        this.scenicCode = scenicCode;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoCity(String videoCity) {
        this.videoCity = videoCity;
    }

    public void setVideoCountry(String videoCountry) {
        this.videoCountry = videoCountry;
    }

    public void setVideoDetailed(String videoDetailed) {
        this.videoDetailed = videoDetailed;
    }

    public void setVideoProvince(String videoProvince) {
        this.videoProvince = videoProvince;
    }

    public void setVideoState(String videoState) {
        this.videoState = videoState;
    }

    @Override
    public String toString() {
        // Gson serializes the fields by reflection, so the JSON keys match the field and Map key
        // names. With Gson's default settings null fields are left out, so an object from the
        // no-argument constructor prints as {}. A new Gson is built on every call.
        return new Gson().toJson(this);
    }
}
