package com.jalsatro.bxtrip.bean;

/**
 * Posted by WXEntryActivity when a WeChat share finishes; its type is the page that started the
 * share (CURRENT_PAGE: 1 recommended feed, 2 followed feed, 3 video list; -1 none).
 */
public class SharedFinishEvent {

    public static int CURRENT_PAGE = -1;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
