package com.jalsatro.bxtrip.bean;

/** A chat room that a login user has entered: a row of the EnterRoomHistory table. */
public class EnterRoomHistory {
    private String roomId;
    private String roomName;
    private String loginUserName;

    public EnterRoomHistory(String roomId, String roomName, String loginUserName) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.loginUserName = loginUserName;
    }

    public String getRoomId() { return roomId; }
    public String getRoomName() { return roomName; }
    public String getLoginUserName() { return loginUserName; }
}
