/*
 * Stand-in for the Tencent UGC SDK's TXVideoEditer (com.tencent.ugc), written for bxtrip. It encodes
 * nothing: generating writes the source video's bytes to the output path (no cut, quality or bit rate
 * is applied), reporting progress and then the result on the main thread, as the SDK does.
 */
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVideoGenerateListener listener;
    private String videoPath;
    private long cutStart;
    private long cutEnd;
    private int videoBitrate;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return new File(videoPath).isFile() ? 0 : -1;
    }

    public void setCutFromTime(long startTime, long endTime) {
        cutStart = startTime;
        cutEnd = endTime;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.listener = listener;
    }

    /**
     * Progress is reported only twice, 0.5 and then 1 once the copy ends, and the copy itself runs
     * on the main thread inside the posted task; the SDK encodes on its own threads and reports
     * progress in many steps.
     */
    public void generateVideo(int videoCompressed, final String outPath) {
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            if (listener != null) {
                listener.onGenerateProgress(0.5f);
            }
        });
        handler.post(() -> {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            try {
                copy(new File(videoPath), new File(outPath));
                if (listener != null) {
                    listener.onGenerateProgress(1f);
                }
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
                result.descMsg = "";
            } catch (IOException | RuntimeException e) {
                result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                result.descMsg = "视频生成失败: " + e.getMessage();
            }
            if (listener != null) {
                listener.onGenerateComplete(result);
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        cancel();
        listener = null;
    }

    private static void copy(File from, File to) throws IOException {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
