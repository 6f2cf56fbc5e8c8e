/*
 * Holds one int status that stays 0 until setRoomStatus changes it.
 */
package com.jalsatro.bxtrip.bean.event;

public class ChatRoomListEvent {

    private int roomStatus;

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }
}
