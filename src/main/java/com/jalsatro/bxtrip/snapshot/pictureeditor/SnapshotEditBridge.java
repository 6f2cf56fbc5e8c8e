package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.content.Intent;

import com.jalsatro.bxtrip.snapshot.videopublish.SnapshotPublishActivity;

/**
 * Starts the screens the edit screen goes to: the filter for the current photo (10001, it returns
 * the filtered photo), the voice note over the photos (10002, it returns the recording), and
 * publishing with the photos and the voice note.
 */
public class SnapshotEditBridge {
    SnapshotEditController controller;

    public void setController(SnapshotEditController controller) {
        this.controller = controller;
    }

    void openFilter() {
        Intent intent = new Intent(controller.context, SnapshotEditFilterActivity.class);
        intent.putExtra("imgUrl", controller.imageList.get(controller.currentIndex));
        intent.putExtra("imgUrlIndex", controller.currentIndex);
        controller.activity.startActivityForResult(intent, 10001);
    }

    void openVoice() {
        Intent intent = new Intent(controller.context, SnapshotEditVoiceActivity.class);
        intent.putStringArrayListExtra("imageList", controller.imageList);
        controller.activity.startActivityForResult(intent, 10002);
    }

    void openPublish() {
        Intent intent = new Intent(controller.context, SnapshotPublishActivity.class);
        intent.putStringArrayListExtra("imageList", controller.imageList);
        intent.putExtra("voicePath", controller.voicePath);
        intent.putExtra("voiceDuration", controller.voiceDuration);
        controller.activity.startActivity(intent);
    }
}
