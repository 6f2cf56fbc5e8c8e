/*
 * Turns each image arriving on a SurfaceTexture into a beauty-filtered output texture.
 * startRenderer releases any existing SurfaceTexture, then creates the OES texture and wakes one
 * thread in awaitStart, which waits at most 2000 ms. getSurfaceTexture builds the SurfaceTexture
 * on that texture id. renderFrame works only while both objects exist, and release drops both.
 */
package com.tencent.liteav.pipeline;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.beauty.BeautyFilter;
import com.tencent.liteav.data.Frame;
import com.tencent.liteav.renderer.OesTexture;

/**
 * 从SurfaceTexture取帧，经美颜处理后输出纹理
 */
public class TextureRenderer {

    private OesTexture      renderer;
    private SurfaceTexture  surfaceTexture;
    private float[]         transformMatrix = new float[16];
    private boolean         stopped         = false;
    private Object          lock            = new Object();
    private BeautyFilter    beautyFilter;

    public TextureRenderer(Context context) {
        beautyFilter = new BeautyFilter(context,true);
    }

    /**
     * Returns -1 until both startRenderer and getSurfaceTexture have run; otherwise it returns the
     * filter's processFrame result for this frame's size and rotation.
     */
    public int renderFrame(Frame frame) {
        if (renderer != null && surfaceTexture != null) {
            int inputTexId = renderer.getTextureId();

            // updateTexImage must come first: the transform matrix read next belongs to the image
            // it just latched.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            beautyFilter.setRotation(frame.getRotation());
            beautyFilter.setTransformMatrix(transformMatrix);

            return beautyFilter.processFrame(inputTexId, frame.getWidth(), frame.getHeight(), frame.getRotation(), 4, 0);
        } else {
            return -1;
        }
    }

    public void startRenderer() {
        synchronized (lock) {
            // Releasing the old SurfaceTexture here makes the next getSurfaceTexture build a new
            // one on the new texture id instead of returning one tied to the previous texture.
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
            renderer = new OesTexture(true);
            renderer.init();
            lock.notify();
        }
    }

    /**
     * Waits once for at most 2000 ms and returns even if the renderer still does not exist.
     */
    public void awaitStart() {
        stopped = false;
        synchronized (lock) {
            if (renderer == null || renderer.getTextureId() == -0x3039) {
                try {
                    lock.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    /**
     * Logs and returns null before startRenderer; otherwise builds the SurfaceTexture once and
     * returns that same instance until the next restart or release.
     */
    public SurfaceTexture getSurfaceTexture() {
        if (renderer == null) {
            TXCLog.e("TXProcessLone", "getSurface() must be called after start() !");
            return null;
        } else {
            if (surfaceTexture == null) {
                if (surfaceTexture != null) {
                    surfaceTexture.setOnFrameAvailableListener(null);
                    surfaceTexture.release();
                }
                surfaceTexture = new SurfaceTexture(renderer.getTextureId());
            }
            return surfaceTexture;
        }
    }

    /**
     * Clearing both references makes renderFrame return -1 and getSurfaceTexture return null until
     * startRenderer runs again.
     */
    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
        }
        surfaceTexture = null;
        renderer = null;
        stopped = true;
    }

}
