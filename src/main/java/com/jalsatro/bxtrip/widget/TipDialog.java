package com.jalsatro.bxtrip.widget;

import android.content.Context;

import com.jalsatro.bxtrip.R;

/** Shows a message with one button that closes it. */
public class TipDialog extends CustomDialog {

    public TipDialog(Context context) {
        super(context);
        setPositiveButton(context.getString(R.string.widget_got_it), null);
    }
}
