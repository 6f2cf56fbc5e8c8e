package com.jalsatro.bxtrip.video.videoeditor.motion;

/**
 * 动态特效管理：编辑时加入的动态特效，发布后清空
 * <p>
 * The editor screens that would add to it are not part of this code, so it holds nothing yet.
 */
public class MotionManager {

    private static MotionManager instance;

    public static synchronized MotionManager getInstance() {
        if (instance == null) {
            instance = new MotionManager();
        }
        return instance;
    }

    public void clear() {
    }
}
