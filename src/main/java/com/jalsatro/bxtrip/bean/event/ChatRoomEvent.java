/*
 * Holds a String message and a boolean flag, both set only through setters. A new instance has a
 * null message and a false flag.
 */
package com.jalsatro.bxtrip.bean.event;

public class ChatRoomEvent {

    private String inChatRoomMessage;
    private boolean isAddVideoSuccess;



    public String getInChatRoomMessage() {
        return inChatRoomMessage;
    }

    public boolean isAddVideoSuccess() {
        return isAddVideoSuccess;
    }

    public void setAddVideoSuccess(boolean addVideoSuccess) {
        isAddVideoSuccess = addVideoSuccess;
    }

    public void setInChatRoomMessage(String inChatRoomMessage) {
        this.inChatRoomMessage = inChatRoomMessage;
    }
}
