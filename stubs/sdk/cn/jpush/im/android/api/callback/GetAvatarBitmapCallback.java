/*
 * Stand-in for the JMessage IM SDK's GetAvatarBitmapCallback (cn.jpush.im.android.api.callback),
 * written for bxtrip: the answer to UserInfo.getAvatarBitmap. Called on the main thread.
 */
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

public abstract class GetAvatarBitmapCallback {
    public abstract void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap);
}
