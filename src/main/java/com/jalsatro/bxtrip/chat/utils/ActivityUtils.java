/*
 * Tells whether an activity runs full screen by testing the FLAG_FULLSCREEN bit of its window's
 * attribute flags.
 */
package com.jalsatro.bxtrip.chat.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
