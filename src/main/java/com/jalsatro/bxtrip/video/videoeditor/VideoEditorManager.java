/*
 * Keeps one process-wide slot for an editor, its video info and a cut range, so one screen can
 * store them and a later screen can read them without passing them through an Intent. The instance
 * is created lazily under a lock, but the fields themselves are read and written without
 * synchronization.
 */
package com.jalsatro.bxtrip.video.videoeditor;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/**
 * 视频编辑器管理：录制页交给发布页的编辑器和视频信息
 * <p>
 * The cut is set by an editor's cutter; with none, start and end stay 0 and the whole video is used.
 */
public class VideoEditorManager {

    private static VideoEditorManager instance;

    private TXVideoEditer editer;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private long cutterStartTime;
    private long cutterEndTime;

    public static synchronized VideoEditorManager getInstance() {
        if (instance == null) {
            instance = new VideoEditorManager();
        }
        return instance;
    }

    public TXVideoEditer getEditer() {
        return editer;
    }

    public void setEditer(TXVideoEditer editer) {
        this.editer = editer;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(TXVideoEditConstants.TXVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public long getCutterStartTime() {
        return cutterStartTime;
    }

    public long getCutterEndTime() {
        return cutterEndTime;
    }

    /**
     * Returns all four fields to null and 0. Until this is called, the singleton keeps the stored
     * editor and its video info reachable.
     */
    public void clear() {
        editer = null;
        videoInfo = null;
        cutterStartTime = 0;
        cutterEndTime = 0;
    }
}
