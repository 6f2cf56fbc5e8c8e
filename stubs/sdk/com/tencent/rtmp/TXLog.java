/*
 * Stand-in for the Tencent player SDK's TXLog (com.tencent.rtmp), written for bxtrip: writes to the
 * Android log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
