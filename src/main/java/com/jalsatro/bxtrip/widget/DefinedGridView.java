/*
 * A GridView that measures itself tall enough for all of its rows, so it can sit inside a
 * scrolling parent without scrolling itself.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DefinedGridView extends GridView {

    public DefinedGridView(Context context) {
        super(context);
    }

    public DefinedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefinedGridView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in its top two bits, so shifting right by two keeps the size
        // in range while still being effectively unbounded under AT_MOST.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
