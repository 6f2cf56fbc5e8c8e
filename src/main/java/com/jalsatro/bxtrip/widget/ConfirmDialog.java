/*
 * A preset CustomDialog whose message comes from a string resource and whose cancel button only
 * closes the dialog.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.view.View;

import com.jalsatro.bxtrip.R;

/** Asks whether to delete a comment; confirming runs the listener. */
public class ConfirmDialog extends CustomDialog {

    public ConfirmDialog(Context context) {
        this(context, R.string.widget_confirm_delete_comment);
    }

    /**
     * Subclasses pass their own message resource; the positive button stays hidden until
     * setOnConfirmListener is called.
     */
    protected ConfirmDialog(Context context, int message) {
        super(context);
        setMessage(context.getString(message));
        setNegativeButton(context.getString(R.string.widget_cancel), null);
    }

    /**
     * Calling this again replaces the previous listener on the same button.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        setPositiveButton(getContext().getString(R.string.widget_confirm), listener);
    }
}
