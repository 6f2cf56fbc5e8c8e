package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class RectangleTextView extends AppCompatTextView {
    public RectangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        if (widthSpecMode == View.MeasureSpec.EXACTLY) {
            //在布局文件中，如果设置固定的宽度或者是MATCH_PARENT
            width = widthSpecSize;
        } else {
            //其他情况（如wrap_content）按内边距与最小宽度计算
            int desireByImg = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
            width = desireByImg;
        }

        if (heightSpecMode == View.MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            int desire = getPaddingBottom() + getPaddingTop() + getSuggestedMinimumHeight();
            height = desire;
        }
        // Both sides get the larger size, e.g. an EXACTLY width of 200 with a wrap_content height
        // of 20 gives 200 for each.
        // wrap_content sides take at least the text's size
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthSpecMode != View.MeasureSpec.EXACTLY) width = Math.max(width, getMeasuredWidth());
        if (heightSpecMode != View.MeasureSpec.EXACTLY) height = Math.max(height, getMeasuredHeight());
        int finalCounter = Math.max(height, width);
        // The size is wrapped in an EXACTLY spec, so super.onMeasure keeps both sides at that
        // size.
        int finalSpec = View.MeasureSpec.makeMeasureSpec(finalCounter, View.MeasureSpec.EXACTLY);
        super.onMeasure(finalSpec, finalSpec);
    }
}
