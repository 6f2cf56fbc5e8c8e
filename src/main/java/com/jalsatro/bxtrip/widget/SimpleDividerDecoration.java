/*
 * Reserves a strip of the given pixel height under each item through getItemOffsets. onDraw then
 * fills that strip with the colour, across the list's width inside its horizontal padding.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a line of the given colour resource and height (pixels) under every item. */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerDecoration(Context context, int colorRes, int height) {
        paint.setColor(context.getResources().getColor(colorRes));
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the last item also gets a line and nothing is added above
        // the first.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only attached children are visited, so each item on screen gets its line at its
            // current bottom edge.
            c.drawRect(left, child.getBottom(), right, child.getBottom() + height, paint);
        }
    }
}
