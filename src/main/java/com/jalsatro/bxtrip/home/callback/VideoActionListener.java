/*
 * Callback contract for passing a video together with a named action string.
 */
package com.jalsatro.bxtrip.home.callback;

import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

public interface VideoActionListener {
    void onVideoAction(TCVideoInfo video, String actionType);
}
