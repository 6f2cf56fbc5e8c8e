/*
 * Deletes a path only when it names an existing regular file; null, missing paths and directories
 * give false.
 */
package com.jalsatro.bxtrip.video.common.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件，返回是否已删除
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
