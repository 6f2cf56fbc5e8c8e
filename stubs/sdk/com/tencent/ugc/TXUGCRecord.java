/*
 * Stand-in for the Tencent UGC SDK's TXUGCRecord (com.tencent.ugc), written for bxtrip: the one video
 * recorder, with the manager of its recorded segments.
 */
package com.tencent.ugc;

import android.content.Context;

public class TXUGCRecord {

    private static TXUGCRecord instance;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }
}
