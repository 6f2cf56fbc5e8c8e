/*
 * Stand-in for the Tencent UGC SDK's TXRecordCommon (com.tencent.ugc), written for bxtrip: what a
 * TXUGCRecord reports to its listener (the length recorded so far, and the joined file at the end).
 */
package com.tencent.ugc;

public class TXRecordCommon {

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_FAILED = -1;

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
    }

    public interface ITXVideoRecordListener {
        /** All the recorded segments plus the running one, in milliseconds. */
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }
}
