package com.jalsatro.bxtrip.video.videoeditor.bubble;

/**
 * 气泡字幕管理：编辑时加入的气泡字幕，发布后清空
 * <p>
 * The editor screens that would add to it are not part of this code, so it holds nothing yet.
 */
public class BubbleManager {

    private static BubbleManager instance;

    public static synchronized BubbleManager getInstance() {
        if (instance == null) {
            instance = new BubbleManager();
        }
        return instance;
    }

    public void clear() {
    }
}
