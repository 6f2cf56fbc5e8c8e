/*
 * Runs the camera page. initView needs rootView and registers the surface callback and the
 * shutter. openCamera gets the device and starts the preview once the surface is valid; if the
 * surface is not ready yet, surfaceCreated starts it later. The shutter passes photoController as
 * the JPEG callback. releaseCamera gives the device back and sets camera to null, which the
 * shutter and startPreview check.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.content.Context;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalsatro.bxtrip.R;

import java.io.IOException;

/**
 * The camera page: the camera (a device, android.hardware.Camera) shown on a surface under the grid,
 * and the shutter, whose photo goes to the photo controller.
 */
public class CameraController implements SurfaceHolder.Callback {
    /**
     * These four are set through the setters before initView and initData; photoController reads
     * fragment and context back from here.
     */
    Fragment fragment;
    Context context;
    PhotoController photoController;
    View rootView;

    SurfaceView surfaceView;
    /**
     * Null while no camera is open.
     */
    Camera camera;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPhotoController(PhotoController photoController) {
        this.photoController = photoController;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public Camera getCamera() {
        return camera;
    }

    public void initView() {
        surfaceView = rootView.findViewById(R.id.sv_camera);
        surfaceView.getHolder().addCallback(this);
        rootView.findViewById(R.id.iv_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera != null) {
                    try {
                        // With no shutter or raw callbacks, only the JPEG data reaches
                        // photoController; a RuntimeException from takePicture is printed and the
                        // page stays.
                        camera.takePicture(null, null, photoController);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void initData() {
        // Camera id 0.
        openCamera(0);
    }

    /**
     * Opens the camera and shows its preview; a camera that can't be had (in use, not allowed) leaves
     * it null, and the next resume tries again.
     */
    public void openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview by 90 degrees.
            camera.setDisplayOrientation(90);
            // Does nothing when the surface is not ready; surfaceCreated starts the preview then.
            startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    void startPreview() {
        // Called from both openCamera and surfaceCreated, so it starts the preview only when both
        // the camera and a valid surface exist, whichever comes second.
        if (camera == null || surfaceView.getHolder().getSurface() == null || !surfaceView.getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling it again after release does nothing, since camera is then null.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
