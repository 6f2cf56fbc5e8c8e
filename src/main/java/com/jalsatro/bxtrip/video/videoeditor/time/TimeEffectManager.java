package com.jalsatro.bxtrip.video.videoeditor.time;

/**
 * 时间特效管理：编辑时加入的时间特效，发布后清空
 * <p>
 * The editor screens that would add to it are not part of this code, so it holds nothing yet.
 */
public class TimeEffectManager {

    private static TimeEffectManager instance;

    public static synchronized TimeEffectManager getInstance() {
        if (instance == null) {
            instance = new TimeEffectManager();
        }
        return instance;
    }

    public void clear() {
    }
}
