package com.jalsatro.bxtrip.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A chat room as shared to others: its id, name, owner, the nickname it is shared under and its
 * description. toStr() is the JSON that MainActivity reads back with Gson ("SHARE_DATA" prefs).
 */
public class RoomInfo implements Serializable {
    private long roomId;
    private String roomName;
    private String ownerUsername;
    private String inviter;
    private String roomDescription;

    public RoomInfo(long roomId, String roomName, String ownerUsername, String inviter, String roomDescription) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.ownerUsername = ownerUsername;
        this.inviter = inviter;
        this.roomDescription = roomDescription;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getInviter() {
        return inviter;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public String toStr() {
        return new Gson().toJson(this);
    }
}
