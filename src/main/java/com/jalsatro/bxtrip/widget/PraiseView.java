/*
 * A RelativeLayout whose three constructors each hand the context to the layout and also keep it
 * in a private field. Drawing and touch handling pass straight through to the RelativeLayout
 * behaviour.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PraiseView extends RelativeLayout {
    private Context context;
    /**
     * Five values in ascending order, symmetric about zero, from -30 to 30.
     */
    float[] angles = new float[]{-30, -20, 0, 20, 30};

    public PraiseView(Context context) {
        super(context);
        setContext(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
