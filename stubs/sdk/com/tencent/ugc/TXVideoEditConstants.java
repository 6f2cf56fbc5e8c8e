/*
 * Stand-in for the Tencent UGC SDK's TXVideoEditConstants (com.tencent.ugc), written for bxtrip: the
 * result of generating a video, and what is known of a video file.
 */
package com.tencent.ugc;

public class TXVideoEditConstants {

    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXVideoInfo {
        /** In milliseconds. */
        public long duration;
    }
}
