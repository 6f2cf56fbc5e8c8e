package com.jalsatro.bxtrip.bean;

/** Posted on the EventBus when a shared chat room arrives; MainActivity shows its invitation. */
public class EventBusShareData_Bean {
    private RoomInfo roomInfo;

    public EventBusShareData_Bean(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }
}
