package com.didichuxing.diface.biz.bioassay.fpp.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

/**
 * The camera of a liveness page: the capture pages' camera sized for the screen, opened front or
 * back, its preview going to the renderer's texture and its frames to the page. Slow camera work
 * can run on one camera thread.
 */
public class ICamera extends com.didichuxing.dfbasesdk.camera.ICamera {

    private static Handler cameraHandler;

    public final int screenWidth;
    public final int screenHeight;
    public boolean front;

    public ICamera(int screenWidth, int screenHeight, int previewWidth, int previewHeight) {
        super(previewWidth, previewHeight);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /** Runs the task on the camera thread. */
    public static synchronized void runOnCameraThread(Runnable task) {
        if (cameraHandler == null) {
            HandlerThread thread = new HandlerThread("diface-camera");
            thread.start();
            cameraHandler = new Handler(thread.getLooper());
        }
        cameraHandler.post(task);
    }

    /** Opens the front (or back) camera; 0 when open, -1 when it cannot be opened. */
    public int openCamera(Activity activity, boolean useFront) {
        front = useFront;
        boolean ok = open(useFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        return ok ? 0 : -1;
    }

    public void closeCamera() {
        close();
    }

    public boolean isFrontCamera() {
        return front && camera != null;
    }

    /** The sensor's turn against the screen, in degrees. */
    public int getCameraAngle() {
        return getOrientation();
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException e) {
            camera.stopPreview();
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }
}
