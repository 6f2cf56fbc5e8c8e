/*
 * Holds five strings describing a video and implements Serializable, so the whole object can go
 * through Java serialization. The map constructor fills every field through text, so none of them
 * is null afterwards; the no-argument constructor leaves them null for the setters to fill.
 */
package com.jalsatro.bxtrip.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The video a chat room is created from ("checkItem" of CameraCreateRoomDialogFragment): its
 * serial, cover, author's nickname, description and scenic spot, taken from a video map.
 */
public class ChannelBean implements Serializable {

    private String serial;
    private String cover;
    private String nickname;
    private String description;
    private String scenicName;

    public ChannelBean() {
    }

    public ChannelBean(Map<String, Object> video) {
        serial = text(video, "serial");
        cover = text(video, "cover");
        nickname = text(video, "nickname");
        description = text(video, "description");
        scenicName = text(video, "scenicName");
    }

    /**
     * Turns a missing key or null value into an empty string and anything else into its toString,
     * so an Integer serial 42 becomes "42"; the map itself must not be null.
     */
    private static String text(Map<String, Object> map, String key) {
        return map.get(key) == null ? "" : map.get(key).toString();
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScenicName() {
        return scenicName;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }
}
