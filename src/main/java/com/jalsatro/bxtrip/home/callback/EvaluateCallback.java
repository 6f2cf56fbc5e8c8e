/*
 * Callback that receives a video's info and text after an evaluation succeeds.
 */
package com.jalsatro.bxtrip.home.callback;

import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

public interface EvaluateCallback {
    /**
     * 评价成功后的回调
     */
    void evaluateSuccess(TCVideoInfo info, String content);
}
