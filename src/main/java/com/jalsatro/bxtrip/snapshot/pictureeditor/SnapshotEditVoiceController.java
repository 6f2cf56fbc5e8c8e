/*
 * Records one voice note at a time while the photos are shown. The record label calls startRecord
 * or stopRecord depending on whether recorder is null, so recorder serves as the flag for a
 * running recording. startRecord picks a new file in the app's music folder and stamps the start
 * time. stopRecord turns the elapsed time into duration in milliseconds and releases the recorder.
 * The bridge reads voicePath and duration directly, stopping a live recording first. Setters, then
 * initViews, then initData.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.io.File;
import java.io.IOException;

/**
 * The voice screen: the chosen photos ("imageList") in a pager while the microphone (a device,
 * android.media.MediaRecorder) records a voice note into a file; record starts, a second tap stops,
 * done goes to the bridge.
 */
public class SnapshotEditVoiceController {
    Context context;
    Activity activity;
    SnapshotEditVoiceBridge bridge;
    View rootView;

    TextView recordText;
    TextView durationText;
    /**
     * Set by startRecord and cleared by release; while it is non-null, a tap on the record label
     * stops the recording instead of starting one.
     */
    MediaRecorder recorder;
    String voicePath;
    long startTime;
    /**
     * Length of the last recording that stopped cleanly, in milliseconds; 0 until one does.
     */
    long duration;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBridge(SnapshotEditVoiceBridge bridge) {
        this.bridge = bridge;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void initViews() {
        recordText = rootView.findViewById(R.id.tv_record);
        durationText = rootView.findViewById(R.id.tv_voice_duration);
        recordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        rootView.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bridge.returnVoice();
            }
        });
    }

    public void initData() {
        ViewPager imagePager = rootView.findViewById(R.id.vp_voice_images);
        imagePager.setAdapter(new SnapshotEditImageAdapter<>(context,
                activity.getIntent().getStringArrayListExtra("imageList"), ImageView.class));
    }

    void startRecord() {
        // Each recording gets a new file named by the current time, so a later recording does not
        // write over an earlier file.
        voicePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and file,
        // before prepare; these calls follow that order.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(voicePath);
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed prepare the recorder is released and set to null, so the next tap
            // starts afresh.
            release();
            return;
        }
        recorder.start();
        // elapsedRealtime is not moved by changes to the wall clock, so the measured length holds
        // even if the clock is changed.
        startTime = SystemClock.elapsedRealtime();
        recordText.setText(R.string.txt_voice_stop);
    }

    void stopRecord() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when it
            // is stopped right after start; the partial file is then deleted and voicePath
            // cleared.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            release();
            new File(voicePath).delete();
            voicePath = null;
            recordText.setText(R.string.txt_voice_record);
            return;
        }
        // Example: started at 10000 ms and stopped at 13500 ms gives 3500 ms, shown as 3 seconds.
        duration = SystemClock.elapsedRealtime() - startTime;
        release();
        recordText.setText(R.string.txt_voice_record);
        durationText.setText(context.getString(R.string.txt_voice_seconds, duration / 1000));
    }

    /**
     * Does nothing when there is no recorder, so it can follow a stop or a failed prepare.
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
