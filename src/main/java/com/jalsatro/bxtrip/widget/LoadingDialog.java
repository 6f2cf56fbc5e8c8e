/*
 * A title-less dialog holding one message view. Instances come only from create, and setMessage
 * can change the text while the dialog shows.
 */
package com.jalsatro.bxtrip.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

/** A spinner with a message while something is being sent or loaded. */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    /**
     * The constructor is private so that create is the only way to get an instance.
     */
    private LoadingDialog(Context context) {
        super(context);
        // The feature request has to precede setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_widget_dialog);
        messageView = findViewById(R.id.dialog_loading_message);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
