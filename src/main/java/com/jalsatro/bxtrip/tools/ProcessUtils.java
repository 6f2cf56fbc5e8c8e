/*
 * Reports whether a process with exactly the given name appears among the running app processes
 * listed by ActivityManager, or false when the service is unavailable.
 */
package com.jalsatro.bxtrip.tools;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    public static boolean isProcessRunning(Context context, String processName){
        boolean isRunning = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mActivityManager){
            // The loop keeps scanning after a match; the result can only change from false to
            // true.
            for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()){
                if (processInfo.processName.equals(processName)){
                    isRunning = true;
                }
            }
        }
        return isRunning;
    }
}
