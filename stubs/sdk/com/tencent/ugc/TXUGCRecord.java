/*
 * Stand-in for the Tencent UGC SDK's TXUGCRecord (com.tencent.ugc), written for bxtrip: the one video
 * recorder, with the manager of its recorded segments. The camera and microphone are devices the build
 * has not got: a segment runs from startRecord to pauseRecord on the main thread's clock and is written
 * as a file that holds its length; stopRecord joins the segments into one file. Progress and the result
 * arrive on the main thread, as the SDK delivers them.
 */
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TXUGCRecord {

    private static TXUGCRecord instance;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener listener;
    private File folder;
    private long segmentStart = -1;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onRecordProgress(partsManager.getDuration() + SystemClock.uptimeMillis() - segmentStart);
            }
            if (segmentStart >= 0) {
                handler.postDelayed(this, 100);
            }
        }
    };

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        instance.folder = new File(context.getCacheDir(), "TXUGC");
        return instance;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /** Starts a segment; -1 while one is running. */
    public int startRecord() {
        if (segmentStart >= 0) {
            return -1;
        }
        segmentStart = SystemClock.uptimeMillis();
        handler.postDelayed(progress, 100);
        return 0;
    }

    /** Ends the running segment and keeps it as a part; -1 when none is running. */
    public int pauseRecord() {
        if (segmentStart < 0) {
            return -1;
        }
        handler.removeCallbacks(progress);
        long duration = SystemClock.uptimeMillis() - segmentStart;
        segmentStart = -1;
        File part = new File(folder, "part_" + System.nanoTime() + ".mp4");
        try {
            write(part, ("TXUGC segment " + duration + " ms\n").getBytes(StandardCharsets.UTF_8));
            partsManager.add(part.getAbsolutePath(), duration);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Ends a running segment and joins all parts, in order, into one file given to onRecordComplete. */
    public int stopRecord() {
        pauseRecord();
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        File video = new File(folder, "TXUGC_" + System.currentTimeMillis() + ".mp4");
        try (OutputStream out = new FileOutputStream(video)) {
            for (String part : partsManager.getPartsPathList()) {
                try (InputStream in = new FileInputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            result.retCode = partsManager.getPartsPathList().isEmpty() ? TXRecordCommon.RECORD_RESULT_FAILED : TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = result.retCode == 0 ? "" : "没有录制的片段";
            result.videoPath = video.getAbsolutePath();
        } catch (IOException e) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = "录制失败: " + e.getMessage();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return result.retCode;
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
