/*
 * Holds one path string in a lazily created, lock-guarded singleton; setPath replaces whatever
 * path was stored before.
 */
package com.jalsatro.bxtrip.video.videoeditor.utils;

/**
 * 正在编辑的视频路径
 */
public class EditerPathHolder {

    private static EditerPathHolder instance;

    private String path;

    public static synchronized EditerPathHolder getInstance() {
        if (instance == null) {
            instance = new EditerPathHolder();
        }
        return instance;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
