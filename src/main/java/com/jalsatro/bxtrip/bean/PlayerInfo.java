/*
 * Groups a play URL, a player view, a TXVodPlayer and two int values as public mutable fields with
 * no behavior.
 */
package com.jalsatro.bxtrip.bean;

import android.view.View;

import com.tencent.rtmp.TXVodPlayer;

public class PlayerInfo {
    public int reviewstatus;
    public String playURL;// 播放地址
    public boolean isBegin;
    public View playerView;
    public int pos;
    public TXVodPlayer txVodPlayer;
}
