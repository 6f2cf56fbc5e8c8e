/*
 * Stand-in for the jaaksi pickerview library's Util (org.jaaksi.pickerview.util), written for bxtrip.
 */
package org.jaaksi.pickerview.util;

import android.content.Context;

public class Util {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + (dpValue < 0 ? -0.5f : 0.5f));
    }
}
