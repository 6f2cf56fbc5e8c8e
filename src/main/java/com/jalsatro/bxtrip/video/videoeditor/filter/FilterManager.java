package com.jalsatro.bxtrip.video.videoeditor.filter;

/**
 * 滤镜管理：编辑时加入的滤镜，发布后清空
 * <p>
 * The editor screens that would add to it are not part of this code, so it holds nothing yet.
 */
public class FilterManager {

    private static FilterManager instance;

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public void clear() {
    }
}
