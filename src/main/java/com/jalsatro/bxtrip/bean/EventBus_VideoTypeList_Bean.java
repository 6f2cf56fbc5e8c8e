package com.jalsatro.bxtrip.bean;

import java.util.Map;

/**
 * Posted on the EventBus when a video's like changes in the full-screen feed: the map holds the
 * video's "serial" and its new "isLike".
 */
public class EventBus_VideoTypeList_Bean {

    private Map<String, Object> map;

    public EventBus_VideoTypeList_Bean(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
