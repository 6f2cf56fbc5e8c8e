package com.jalsatro.bxtrip.widget;

import android.content.Context;

import com.jalsatro.bxtrip.R;

/** Asks whether to put a user on the blacklist; confirming runs the listener. */
public class BlacklistDialog extends ConfirmDialog {

    public BlacklistDialog(Context context) {
        super(context, R.string.widget_confirm_blacklist);
    }
}
