/*
 * Stand-in for the JMessage IM SDK's UserInfo (cn.jpush.im.android.api.model), written for bxtrip: an
 * IM account as others see it. Accounts of the stand-in have no nickname or avatar.
 */
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {

    private final String userName;
    private final String appKey;

    UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDisplayName() {
        return userName;
    }

    public String getAvatar() {
        return null;
    }

    public void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ChatService.NO_AVATAR, "user has no avatar", null);
            }
        });
    }
}
