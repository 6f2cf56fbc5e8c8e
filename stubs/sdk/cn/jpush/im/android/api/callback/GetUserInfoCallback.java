/*
 * Stand-in for the JMessage IM SDK's GetUserInfoCallback (cn.jpush.im.android.api.callback), written
 * for bxtrip: the answer to JMessageClient.getUserInfo. Called on the main thread.
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
