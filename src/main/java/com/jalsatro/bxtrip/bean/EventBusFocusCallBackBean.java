package com.jalsatro.bxtrip.bean;

/**
 * Posted on the EventBus after a follow or unfollow: the followed user, whether they are now
 * followed, and the follow state (1 followed, 2 mutual).
 */
public class EventBusFocusCallBackBean {

    private String followed;
    private boolean focus;
    private int focusStatus;

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    @Override
    public String toString() {
        return "EventBusFocusCallBackBean{followed=" + followed + ", focus=" + focus + ", focusStatus=" + focusStatus + "}";
    }
}
