/*
 * Stand-in for the JMessage IM SDK's RequestCallback (cn.jpush.im.android.api.callback), written for
 * bxtrip: the answer to an IM request that returns a value. Called on the main thread.
 */
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
