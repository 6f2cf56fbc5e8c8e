package com.jalsatro.bxtrip.bean;

/** A user on the login user's blacklist: a row of BlackListActivity; serial is the entry's id. */
public class BlackUsers {
    private String nickName;
    private String imgUrl;
    private String userName;
    private String serial;
    private boolean black;

    public BlackUsers(String nickName, String imgUrl, String userName, String serial, boolean black) {
        this.nickName = nickName;
        this.imgUrl = imgUrl;
        this.userName = userName;
        this.serial = serial;
        this.black = black;
    }

    public String getNickName() { return nickName; }
    public String getImgUrl() { return imgUrl; }
    public String getUserName() { return userName; }
    public String getSerial() { return serial; }
    public boolean isBlack() { return black; }
    public void setBlack(boolean black) { this.black = black; }
}
