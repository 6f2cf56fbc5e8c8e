/*
 * Draws a pill-shaped track coloured by the on flag, with a round thumb at the right end when on
 * and at the left end when off. The view registers itself as its own click listener. A click flips
 * the flag through setStatus, which redraws, and then tells the listener. Calling setStatus
 * directly only redraws.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.widget.listener.SwitchListener;

/** An on/off switch: a tap flips it and tells the listener; status 1 is on, 0 off. */
public class SwitchButton extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private SwitchListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the view listens to itself, a later outside call to setOnClickListener replaces
        // the toggle.
        setOnClickListener(this);
    }

    /** Sets the state without telling the listener. */
    public void setStatus(boolean on) {
        this.on = on;
        invalidate();
    }

    public int getCurrentStatus() {
        return on ? 1 : 0;
    }

    public void setOnSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setStatus(!on);
        if (listener != null) {
            listener.onSwitch();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both ends of the track are semicircles.
        // Example: h 30 and w 60 give r 15.
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(getResources().getColor(on ? R.color.widget_switch_on : R.color.widget_switch_off));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(getResources().getColor(R.color.widget_switch_thumb));
        // The thumb's centre sits r in from the active end, and its radius is r less a tenth of
        // the height. With h 30 and w 60 and the switch on, the centre is (45, 15) with radius 12,
        // leaving a 3 px ring of track around it.
        canvas.drawCircle(on ? w - r : r, r, r - h / 10, paint);
    }
}
