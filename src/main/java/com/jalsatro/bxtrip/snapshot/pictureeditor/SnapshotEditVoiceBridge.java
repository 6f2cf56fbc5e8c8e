package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.app.Activity;
import android.content.Intent;

/**
 * Done on the voice screen: a recording still running is stopped, and the file with its length in
 * milliseconds goes back to the edit screen ("voiceUrl", "voiceDurationTime").
 */
public class SnapshotEditVoiceBridge {
    SnapshotEditVoiceController controller;

    public void setController(SnapshotEditVoiceController controller) {
        this.controller = controller;
    }

    void returnVoice() {
        if (controller.recorder != null) {
            controller.stopRecord();
        }
        Intent data = new Intent();
        data.putExtra("voiceUrl", controller.voicePath);
        data.putExtra("voiceDurationTime", controller.duration);
        controller.activity.setResult(Activity.RESULT_OK, data);
        controller.activity.finish();
    }
}
