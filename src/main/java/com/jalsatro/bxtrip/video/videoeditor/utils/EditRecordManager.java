package com.jalsatro.bxtrip.video.videoeditor.utils;

/**
 * 编辑操作记录管理：编辑时加入的编辑操作记录，发布后清空
 * <p>
 * The editor screens that would add to it are not part of this code, so it holds nothing yet.
 */
public class EditRecordManager {

    private static EditRecordManager instance;

    public static synchronized EditRecordManager getInstance() {
        if (instance == null) {
            instance = new EditRecordManager();
        }
        return instance;
    }

    public void clear() {
    }
}
