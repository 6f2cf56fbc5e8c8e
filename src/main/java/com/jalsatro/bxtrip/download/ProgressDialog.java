/*
 * Shows a custom dialog built from the progress_dialog layout, with a title, size text, percentage
 * text, a progress bar and one cancel button. All of these are set through chainable setters that
 * return this. Pressing the button first runs the listener given to setCancelButton, if any, and
 * then dismisses the dialog.
 */
package com.jalsatro.bxtrip.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

public class ProgressDialog extends Dialog implements View.OnClickListener {

    TextView titleView;
    Button cancelButton;
    View.OnClickListener cancelListener;
    TextView sizeView;
    //显示文字
    TextView nowProgressView;
    //进度条
    private ProgressBar progressBar;

    /**
     * Views are looked up here, so the setters can be called before show(). The window width is
     * widened to MATCH_PARENT by editing its attributes in place.
     */
    public ProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.progress_dialog);
        cancelButton = (Button) findViewById(R.id.progress_cancel);
        titleView = (TextView) findViewById(R.id.progress_title);
        sizeView = ((TextView) findViewById(R.id.progress_size));
        nowProgressView = (TextView) findViewById(R.id.progress_now_prg);
        progressBar = (ProgressBar) findViewById(R.id.progress_progressbar);
        cancelButton.setOnClickListener(this);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * ApkDownloader passes percentages from 0 to 100.
     */
    public ProgressDialog setProgressValue(int value) {
        progressBar.setProgress(value);
        return this;
    }

    public ProgressDialog setSizeText(String size) {
        sizeView.setText(size);
        return this;
    }

    /**
     * Stores the listener without attaching it to the button. onClick below calls it, so the
     * dismiss always follows it.
     */
    public ProgressDialog setCancelButton(String text, View.OnClickListener cancelListener) {
        cancelButton.setText(text);
        this.cancelListener = cancelListener;
        return this;
    }

    public ProgressDialog setNowProgressText(String nowProgressStr) {
        nowProgressView.setText(nowProgressStr);
        return this;
    }


    public ProgressDialog setTitleText(String title) {
        this.titleView.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the cancel button's id is handled, and the dismiss happens even when no listener
        // was set.
        if (i == R.id.progress_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        }
    }
}
