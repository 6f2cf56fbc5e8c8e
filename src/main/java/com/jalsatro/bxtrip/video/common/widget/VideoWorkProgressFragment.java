/*
 * Progress dialog for video work: setProgress stores the percentage and draws it only while the
 * view exists, and the stop button gets whatever listener was set before the view was created.
 */
package com.jalsatro.bxtrip.video.common.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

/**
 * 视频生成进度对话框，带停止按钮
 */
public class VideoWorkProgressFragment extends DialogFragment {

    private View.OnClickListener stopListener;
    private int progress;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Must be called before the dialog is shown; onCreateView reads it once, so a listener set
     * later never reaches the button.
     */
    public void setOnClickStopListener(View.OnClickListener listener) {
        stopListener = listener;
    }

    /**
     * 进度百分比；对话框未显示时先记下，显示时再画
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_work_progress, container, false);
        progressBar = view.findViewById(R.id.video_work_progress_bar);
        progressText = view.findViewById(R.id.video_work_progress_tv);
        view.findViewById(R.id.video_work_stop).setOnClickListener(stopListener);
        setProgress(progress);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views makes later setProgress calls only store the value instead of
        // touching a destroyed view.
        progressBar = null;
        progressText = null;
    }
}
