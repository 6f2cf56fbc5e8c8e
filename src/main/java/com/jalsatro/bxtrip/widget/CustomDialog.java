/*
 * Builds a title-less window from a fixed layout and keeps its four text views. Each setter fills
 * one view and makes it visible, and the two button setters share one helper that wraps the
 * listener so every click also closes the dialog. Nothing here hides a view again once it is
 * shown.
 */
package com.jalsatro.bxtrip.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

/**
 * A dialog with an optional title, a message and up to two buttons (positive on the left,
 * negative on the right). A button shows only once set; a click runs its listener, if any, and
 * closes the dialog.
 */
public class CustomDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;

    public CustomDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_widget_dialog);
        titleView = findViewById(R.id.dialog_custom_title);
        messageView = findViewById(R.id.dialog_custom_message);
        positiveView = findViewById(R.id.dialog_custom_positive);
        negativeView = findViewById(R.id.dialog_custom_negative);
    }

    /**
     * Dialog.setTitle is overridden so the title lands in the layout's own view, since the window
     * title bar is turned off.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns this so calls can chain, e.g. setMessage(m).setNegativeButton(t, null).
     */
    public CustomDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(positiveView, text, listener);
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(negativeView, text, listener);
        return this;
    }

    private void setButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the button simply closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // dismiss runs after the listener, so the listener still sees the dialog showing.
                dismiss();
            }
        });
    }
}
