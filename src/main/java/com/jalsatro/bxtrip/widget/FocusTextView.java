/*
 * A TextView that reports itself focused at all times, so behaviour that depends on focus, such as
 * marquee scrolling of ellipsized single-line text, runs without real focus.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FocusTextView extends AppCompatTextView {
    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
