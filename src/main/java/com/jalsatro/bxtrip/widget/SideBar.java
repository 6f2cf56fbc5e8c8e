/*
 * Draws 28 labels in rows of equal height: two string resources first, then A to Z. It also maps
 * the y position of a touch to one of those rows. onTouchEvent stores the chosen row in a field
 * that onDraw reads to colour that row. Only a change of row is passed to the listener and the
 * optional text view, and the choice is cleared when the finger lifts or the gesture is cancelled.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

/**
 * A column of index letters (history, hot, then A to Z). Touching or sliding over it reports the
 * letter under the finger and shows it in the given text view until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Always 28 entries: indices 0 and 1 come from resources and 2 to 27 are the letters. Both the
     * row height and the touch mapping divide by this length.
     */
    private final String[] letters = new String[28];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * The row under the finger, or -1 when there is none. No row index equals -1, so with no touch
     * every label takes the normal colour.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        letters[0] = context.getString(R.string.textHistory);
        letters[1] = context.getString(R.string.textHot);
        for (int i = 0; i < 26; i++) {
            letters[i + 2] = String.valueOf((char) ('A' + i));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 11 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a bar 560 px tall gives rows of 20 px.
        float rowHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(i == chosen ? R.color.widget_side_bar_chosen : R.color.widget_side_bar_text));
            // The baseline is the bottom of row i raised by the descent, so descenders stay inside
            // their row. With 20 px rows and a descent of 3, row 0 has its baseline at 17.
            canvas.drawText(letters[i], getWidth() / 2f, rowHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling hides the text view but tells the listener nothing.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else {
            // Scales y to the row count. y 250 on a 560 px bar gives 250/560*28 = 12.5, truncated
            // to row 12, which is K. The cast truncates toward zero, so a point up to one row
            // above the view still maps to row 0. Anything further out falls outside the range
            // check below.
            int index = (int) (event.getY() / getHeight() * letters.length);
            // Moving within the same row fires nothing, so each row is reported once each time the
            // finger enters it.
            if (index != chosen && index >= 0 && index < letters.length) {
                chosen = index;
                if (textView != null) {
                    textView.setText(letters[index]);
                    textView.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    listener.onTouchingLetterChanged(letters[index]);
                }
            }
        }
        invalidate();
        // Consumes every event, so the view keeps the gesture and receives the following move and
        // up events.
        return true;
    }
}
