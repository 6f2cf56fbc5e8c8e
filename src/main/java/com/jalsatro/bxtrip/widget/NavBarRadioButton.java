/*
 * A radio button for a navigation bar whose compound drawables all share one square size. The
 * attribute constructor collects drawables for four sides and an icon size from the
 * NavBarRadioButton attributes. It passes them through the overridden
 * setCompoundDrawablesWithIntrinsicBounds, which sets each non-null drawable's bounds to iconSize
 * by iconSize instead of its intrinsic size.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.jalsatro.bxtrip.R;

public class NavBarRadioButton extends AppCompatRadioButton {

    private String text;
    /**
     * Stays 0 without index 3, and always through the one-argument constructor, so drawables then
     * get empty bounds.
     */
    private int iconSize;

    public NavBarRadioButton(Context context) {
        super(context);
    }

    public NavBarRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavBarRadioButton);
        text = array.getString(5);

        Drawable right = null;
        Drawable left = null;
        Drawable bottom = null;
        Drawable top = null;
        // Loops only over attributes present in the layout, so a missing side stays null.
        final int N = array.getIndexCount();
        for (int i = 0; i < N; i++) {
            final int index = array.getIndex(i);
            switch (index) {
                case 0:
                    right = array.getDrawable(index);
                    break;
                case 1:
                    left = array.getDrawable(index);
                    break;
                case 2:
                    bottom = array.getDrawable(index);
                    break;
                case 4:
                    top = array.getDrawable(index);
                    break;
                case 3:
                    iconSize = array.getDimensionPixelSize(index,50);
                    break;
            }
        }
        array.recycle();

        // Bounds are applied only after the loop, so drawables read before iconSize in index order
        // are still sized correctly.
        this.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null)
            left.setBounds(0, 0, iconSize, iconSize);

        if (right != null)
            right.setBounds(0, 0, iconSize, iconSize);

        if (top != null)
            top.setBounds(0, 0, iconSize, iconSize);

        if (bottom != null)
            bottom.setBounds(0, 0, iconSize, iconSize);

        // setCompoundDrawables keeps the bounds set above, whereas the inherited method would
        // reset them to each drawable's intrinsic size.
        this.setCompoundDrawables(left, top, right, bottom);
    }
}
