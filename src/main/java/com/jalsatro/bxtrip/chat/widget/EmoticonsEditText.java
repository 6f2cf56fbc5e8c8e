/*
 * Chat text field that forwards each size change, after the view's own handling, to one optional
 * listener.
 */
package com.jalsatro.bxtrip.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The chat input; tells a listener when it grows or shrinks (the chat list then scrolls down). */
public class EmoticonsEditText extends EditText {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener onSizeChangedListener;

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener only: a new one replaces the old, and null stops the calls.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base handling runs first, so the listener sees the view with its new size set.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
