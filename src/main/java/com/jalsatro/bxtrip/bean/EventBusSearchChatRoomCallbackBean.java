package com.jalsatro.bxtrip.bean;

import java.util.Map;

/** Posted by SearchChatRoomActivity with the room picked from the search results. */
public class EventBusSearchChatRoomCallbackBean {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
