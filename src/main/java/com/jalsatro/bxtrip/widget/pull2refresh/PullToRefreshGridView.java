/*
 * Supplies a GridView set up from the layout's horizontalSpacing, verticalSpacing and numColumns
 * attributes. createRefreshableView reads them while the base constructor runs, so they come only
 * through attrs and the static array.
 */
package com.jalsatro.bxtrip.widget.pull2refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid takes numColumns (two if unset) and the spacings from the layout. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    /**
     * The TypedArray indexes follow this order: 0 is horizontal spacing, 1 is vertical spacing and
     * 2 is columns.
     */
    private static final int[] GRID_ATTRS = {android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing, android.R.attr.numColumns};

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, GRID_ATTRS);
        grid.setHorizontalSpacing(a.getDimensionPixelSize(0, 0));
        grid.setVerticalSpacing(a.getDimensionPixelSize(1, 0));
        // Falls back to two columns; both spacings default to 0 px.
        grid.setNumColumns(a.getInt(2, 2));
        // Recycling returns the TypedArray to its pool, so it must not be read after this line.
        a.recycle();
        return grid;
    }
}
