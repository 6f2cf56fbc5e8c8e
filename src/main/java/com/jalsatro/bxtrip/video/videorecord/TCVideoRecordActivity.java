/*
 * Drives a shared TXUGCRecord through start, pause, delete-last-part and stop, keeping a
 * RecordProgressView and a seconds label in step with it. Each pause re-reads the total duration
 * from the parts manager, and that total is the figure the minimum check and the hand-off use.
 * When the SDK reports a finished recording, the file goes into the editor singletons, the publish
 * screen opens with it, and this screen finishes. Leaving by the back button deletes every
 * recorded part first.
 */
package com.jalsatro.bxtrip.video.videorecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.videoeditor.VideoEditorManager;
import com.jalsatro.bxtrip.video.videoeditor.VideoPublishActivity;
import com.jalsatro.bxtrip.video.videoeditor.utils.EditerPathHolder;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/**
 * 短视频录制页
 * <p>
 * 录制键开始一段、再按暂停；删除键第一次标记最后一段，第二次删除它；下一步要求录满最短时长，
 * 录满最长时长时自动进入发布页
 */
public class TCVideoRecordActivity extends BaseActivity implements View.OnClickListener, TXRecordCommon.ITXVideoRecordListener {

    /**
     * Both bounds are handed to the progress view in onCreate, so changing them here moves the bar
     * and the checks together.
     */
    public static final int MIN_DURATION = 5 * 1000;   // 最短录制时长（毫秒）
    public static final int MAX_DURATION = 16 * 1000;  // 最长录制时长（毫秒）

    private TXUGCRecord record;
    private RecordProgressView progressView;
    private TextView progressTime;
    private Button recordBtn;
    private boolean recording;
    private boolean pendingDelete;    // 最后一段已标记，再按删除键即删除
    /**
     * Updated only on pause and after a delete, never while recording, so it lags the live
     * progress while a segment is running.
     */
    private long duration;            // 已录制的片段总时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        progressView = (RecordProgressView) findViewById(R.id.record_progress_view);
        progressView.setMaxDuration(MAX_DURATION);
        progressView.setMinDuration(MIN_DURATION);
        progressTime = (TextView) findViewById(R.id.record_progress_time);
        recordBtn = (Button) findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(this);
        findViewById(R.id.record_delete).setOnClickListener(this);
        findViewById(R.id.record_next).setOnClickListener(this);
        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        // The recorder is taken with the application context and its parts are cleared next,
        // before this screen registers as its listener.
        record = TXUGCRecord.getInstance(getApplicationContext());
        // 新的录制从空白开始
        record.getPartsManager().deleteAllParts();
        record.setVideoRecordListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_btn:
                if (recording) {
                    pauseRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.record_delete:
                deleteLastPart();
                break;
            case R.id.record_next:
                // Pausing first refreshes duration with the running segment, so stopRecord checks
                // the full length.
                if (recording) {
                    pauseRecord();
                }
                stopRecord();
                break;
            case R.id.btn_back_layout:
                if (recording) {
                    pauseRecord();
                }
                // The parts are deleted so a later visit does not find this take.
                record.getPartsManager().deleteAllParts();
                finish();
                break;
            default:
                break;
        }
    }

    private void startRecord() {
        // A non-zero return means the recorder did not start, so the flag and the button label
        // stay as they were.
        if (record.startRecord() == 0) {
            recording = true;
            // 重新录制时取消删除标记（进度条在 setProgress 时同样恢复）
            pendingDelete = false;
            recordBtn.setText("暂停");
        }
    }

    private void pauseRecord() {
        record.pauseRecord();
        recording = false;
        duration = record.getPartsManager().getDuration();
        progressView.commitSegment();
        recordBtn.setText("录制");
    }

    private void deleteLastPart() {
        // Deleting while recording is ignored; the user must pause first.
        if (recording) {
            return;
        }
        // A delete takes two presses. The first only marks the last segment on the bar; the second
        // removes it from both recorder and bar and re-reads the total, for example 9.2 s with a
        // 3.0 s last part drops to 6.2 s.
        if (!pendingDelete) {
            progressView.markPendingSegment();
            pendingDelete = true;
        } else {
            record.getPartsManager().deleteLastPart();
            progressView.undoSegment();
            pendingDelete = false;
            duration = record.getPartsManager().getDuration();
            showTime(duration);
        }
    }

    /**
     * 不足最短时长时提示并留在本页，否则结束录制，片段合成后进入发布页
     */
    private void stopRecord() {
        // duration is the committed total, so 4.8 s of parts is refused. The message uses integer
        // division, 5000 / 1000 = 5.
        if (duration < MIN_DURATION) {
            ToastUtils.showToast(this, "至少要录到" + MIN_DURATION / 1000 + "秒");
            return;
        }
        // The outcome of stopping is handled in onRecordComplete, not here.
        record.stopRecord();
    }

    private void showTime(long ms) {
        // For example, 12345 ms is shown as 12.3秒.
        progressTime.setText(String.format("%.1f秒", ms / 1000f));
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // The bar is capped at MAX_DURATION, so 16,400 ms draws as 16,000, while the label shows
        // the uncapped value.
        progressView.setProgress((int) Math.min(milliSecond, MAX_DURATION));
        showTime(milliSecond);
        // 录满最长时长，自动结束
        if (milliSecond >= MAX_DURATION && recording) {
            pauseRecord();
            stopRecord();
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // On failure only a toast is shown and the screen stays open.
        if (result.retCode != TXRecordCommon.RECORD_RESULT_OK) {
            ToastUtils.showToast(this, result.descMsg);
            return;
        }
        // 把录好的视频交给发布页的编辑器
        TXVideoEditer editer = new TXVideoEditer(getApplicationContext());
        editer.setVideoPath(result.videoPath);
        TXVideoEditConstants.TXVideoInfo videoInfo = new TXVideoEditConstants.TXVideoInfo();
        // Only duration is filled in, and it comes from the committed total, not from the file.
        videoInfo.duration = duration;
        VideoEditorManager.getInstance().setEditer(editer);
        VideoEditorManager.getInstance().setVideoInfo(videoInfo);
        EditerPathHolder.getInstance().setPath(result.videoPath);

        Intent intent = new Intent(this, VideoPublishActivity.class);
        // type 3：编辑源是录制合成的文件，生成后删除
        intent.putExtra("type", 3);
        intent.putExtra("key_video_editer_path", result.videoPath);
        startActivity(intent);
        // Finishing here means going back from the publish screen does not return to this
        // recorder.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An active segment is paused so the shared recorder does not keep recording after the
        // screen is gone.
        if (recording) {
            record.pauseRecord();
        }
        progressView.release();
        // The listener is cleared so recorder callbacks no longer reach this destroyed activity.
        record.setVideoRecordListener(null);
    }
}
