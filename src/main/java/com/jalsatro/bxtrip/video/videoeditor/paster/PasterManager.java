package com.jalsatro.bxtrip.video.videoeditor.paster;

/**
 * 贴纸管理：编辑时加入的贴纸，发布后清空
 * <p>
 * The editor screens that would add to it are not part of this code, so it holds nothing yet.
 */
public class PasterManager {

    private static PasterManager instance;

    public static synchronized PasterManager getInstance() {
        if (instance == null) {
            instance = new PasterManager();
        }
        return instance;
    }

    public void clear() {
    }
}
