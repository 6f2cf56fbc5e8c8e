/*
 * Builds a fresh output file path for a generated video under a folder on external storage.
 */
package com.jalsatro.bxtrip.video.videoeditor.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编辑工具
 */
public class EditerUtil {

    /**
     * 生成视频的输出路径：外部存储 bxtrip 目录下，以时间命名
     */
    public static String generateVideoPath() {
        // The folder is made on first use; the returned path names a file that does not exist yet.
        File folder = new File(Environment.getExternalStorageDirectory(), "bxtrip");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Names look like TXVideo_yyyyMMdd_HHmmssSSS.mp4, so two calls within the same millisecond
        // get the same path.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        return new File(folder, "TXVideo_" + time + ".mp4").getAbsolutePath();
    }
}
