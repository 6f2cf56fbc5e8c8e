/*
 * Card-style page transform for a ViewPager: the centred page is fully opaque at full size, and
 * its neighbours fade and shrink linearly toward 0.5 alpha and 0.9 scale.
 */
package com.jalsatro.bxtrip;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one page width away are pinned at the edge values.
        if (position < -1 || position > 1) {
            page.setAlpha(0.5f);
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
        } else {

            // alpha
            // -1 -> 0.5
            // 0 -> 1
            // 1 -> 0.5
            final float slope = 0.5f;    //斜率
            final float offset = 0.5f;   //截距
            if (position <= 0) {    //[-1,0]
                // Alpha is linear in position: position -0.5 gives 0.5 * 0.5 + 0.5 = 0.75, and
                // position 0.4 gives 0.8.
                page.setAlpha(slope * (position + 1) + offset);
            } else {    //(0,1]
                page.setAlpha(slope * (1 - position) + offset);
            }
            //scale
            // -1 -> 0.9
            // 0 -> 1
            // 1 -> 0.9
            final float scale = Math.max(0.9f, 1 - Math.abs(position));
            // Scale already reaches the 0.9 floor at an absolute position of 0.1; for example,
            // 0.05 gives 0.95 and 0.5 gives 0.9.
            page.setScaleX(scale);
            page.setScaleY(scale);
        }

    }
}
