/*
 * Shows two choices in a title-less dialog. A click on either reports the clicked view's text and
 * an id derived from which view it was, then dismisses the dialog.
 */
package com.jalsatro.bxtrip.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

/** Offers the two genders; a choice reports its text and its id (0 man, 1 woman) and closes. */
public class GenderSelectDialog extends Dialog implements View.OnClickListener {

    public interface OnSelectListener {
        void onSelect(String text, int id);
    }

    /**
     * May stay null, in which case a choice only closes the dialog.
     */
    private OnSelectListener listener;

    public GenderSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gender_select);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_widget_dialog);
        findViewById(R.id.dialog_gender_man).setOnClickListener(this);
        findViewById(R.id.dialog_gender_woman).setOnClickListener(this);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any view other than the man button maps to 1. The cast needs both option views to be
            // TextViews, or a click throws ClassCastException.
            listener.onSelect(((TextView) v).getText().toString(), v.getId() == R.id.dialog_gender_man ? 0 : 1);
        }
        dismiss();
    }
}
