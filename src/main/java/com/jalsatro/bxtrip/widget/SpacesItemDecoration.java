/*
 * Stores four pixel insets and gives them unchanged to RecyclerView as the offsets of every item.
 * The gap between neighbours is the sum of the two facing insets: bottom 8 and top 8 give 16 px
 * between rows.
 */
package com.jalsatro.bxtrip.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts the same space (pixels) around every item. */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottom;
    private final int top;
    private final int right;
    private final int left;

    /**
     * The arguments come as bottom, top, right, left, the reverse of Rect's left, top, right,
     * bottom.
     */
    public SpacesItemDecoration(int bottom, int top, int right, int left) {
        this.bottom = bottom;
        this.top = top;
        this.right = right;
        this.left = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
