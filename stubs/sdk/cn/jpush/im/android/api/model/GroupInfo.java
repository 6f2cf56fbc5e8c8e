/*
 * Stand-in for the JMessage IM SDK's GroupInfo (cn.jpush.im.android.api.model), written for bxtrip: a
 * group chat. The stand-in service has no groups, so none is ever made.
 */
package cn.jpush.im.android.api.model;

public class GroupInfo {

    private final long groupID;

    GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }
}
