/*
 * Handles the camera's JPEG callback. It writes the bytes to a new file under the app's external
 * pictures folder and restarts the preview. It then opens the edit screen with the host activity's
 * "publishArrayList" images followed by the new file. It reads context and fragment through
 * cameraController, so the setter must run before a photo is taken.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;

import com.jalsatro.bxtrip.snapshot.pictureeditor.SnapshotEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A photo the camera took: written as a JPEG file among the app's pictures, the preview started
 * again, and the photo after the images chosen earlier handed to the edit screen.
 */
public class PhotoController implements Camera.PictureCallback {
    CameraController cameraController;

    public void setCameraController(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The name holds the current time in milliseconds.
        File file = new File(cameraController.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "snapshot_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            // The preview stops after a picture, so it is started again even when the write fails,
            // and the edit screen is not opened.
            camera.startPreview();
            return;
        }
        camera.startPreview();
        ArrayList<String> images = new ArrayList<>();
        // May be null when the screen was opened without earlier images.
        ArrayList<String> earlier = cameraController.fragment.getActivity().getIntent().getStringArrayListExtra("publishArrayList");
        if (earlier != null) {
            images.addAll(earlier);
        }
        // The new photo goes last, after the earlier images.
        images.add(file.getPath());
        Intent intent = new Intent(cameraController.context, SnapshotEditActivity.class);
        intent.putStringArrayListExtra("imageList", images);
        cameraController.context.startActivity(intent);
    }
}
