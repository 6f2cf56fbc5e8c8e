/*
 * Stand-in for the JMessage IM SDK's BasicCallback (cn.jpush.im.api), written for bxtrip: the answer to
 * an IM request, 0 on success, else an error code and its text. Called on the main thread.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
