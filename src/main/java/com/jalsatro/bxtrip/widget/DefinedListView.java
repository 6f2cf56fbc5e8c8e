/*
 * A ListView that measures itself tall enough for every item, so it can sit inside a scrolling
 * parent.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DefinedListView extends ListView {
    public DefinedListView(Context context) {
        super(context);
    }

    public DefinedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size that fits beside MeasureSpec's two mode bits makes the
        // list report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
