/*
 * Hosts the voice editing screen. It connects a voice controller and bridge to each other and to
 * this activity, passes the controller the decor view, and then calls initViews and initData. When
 * the screen is destroyed, it calls the controller's release after super.onDestroy().
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalsatro.bxtrip.R;

public class SnapshotEditVoiceActivity extends Activity {
    SnapshotEditVoiceBridge voiceBridge = new SnapshotEditVoiceBridge();
    SnapshotEditVoiceController voiceController = new SnapshotEditVoiceController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_edit_voice);
        voiceController.setContext((Context) this);
        voiceController.setActivity(this);
        voiceController.setBridge(voiceBridge);
        voiceBridge.setController(voiceController);

        voiceController.setRootView(getWindow().getDecorView());
        voiceController.initViews();
        voiceController.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceController != null) {
            voiceController.release();
        }
    }
}
