/*
 * A row of dot images for paging, driven through the PageGridView.PageIndicatorListener callbacks.
 * setPageCount rebuilds the row with every dot unselected, and highlightDot and unhighlightDot
 * each swap one dot's drawable. The selected position is not tracked here, so the caller must
 * unhighlight the previous dot itself.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;

public class MyPageIndicator extends LinearLayout implements PageGridView.PageIndicatorListener {
    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPageCount(int count) {
        // Clearing first makes a repeated call replace the dots instead of appending to them.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.dot_unselected);
            // Padding is in raw pixels, not dp.
            dot.setPadding(10, 0, 10, 0);
            addView(dot);
        }
    }

    @Override
    public void highlightDot(int position) {
        ImageView dot = (ImageView) getChildAt(position);
        // A position with no child is ignored instead of failing.
        if (dot != null) {
            dot.setImageResource(R.drawable.dot_selected);
        }
    }

    @Override
    public void unhighlightDot(int position) {
        ImageView dot = (ImageView) getChildAt(position);
        if (dot != null) {
            dot.setImageResource(R.drawable.dot_unselected);
        }
    }
}
