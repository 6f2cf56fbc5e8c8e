/*
 * Wraps a single boolean that is given at construction and can be replaced later through setOK.
 */
package com.jalsatro.bxtrip.bean.event;

public class CommentMsgRedDotStateEvent {

    private boolean isOK;

    public CommentMsgRedDotStateEvent(boolean isOK) {
        this.isOK = isOK;
    }

    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }
}
