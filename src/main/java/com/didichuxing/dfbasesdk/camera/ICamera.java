/*
 * Opens one android.hardware.Camera of the wanted facing and picks the supported preview size
 * whose pixel area is nearest to wantWidth×wantHeight. It then records the size the camera really
 * uses, and startPreview hands each frame to the given callback. All methods share the camera and
 * cameraId fields. open releases any earlier camera first, getOrientation reads the sensor angle
 * of cameraId, and close clears the callback, stops and releases. Call open before startPreview
 * and close when done.
 */
package com.didichuxing.dfbasesdk.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * The camera of the capture pages (android.hardware.Camera): opens the back or front camera with
 * the preview size nearest to the wanted one and hands each preview frame (NV21) to the callback.
 */
public class ICamera {

    public final int wantWidth;
    public final int wantHeight;
    public Camera camera;
    public int cameraId = -1;
    public int previewWidth;
    public int previewHeight;

    public ICamera(int wantWidth, int wantHeight) {
        this.wantWidth = wantWidth;
        this.wantHeight = wantHeight;
    }

    /** Opens the camera facing that way; false when there is none or it cannot be opened. */
    public boolean open(int facing) {
        close();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != facing) {
                continue;
            }
            try {
                camera = Camera.open(i);
                // Kept so getOrientation can look up the sensor of this camera.
                cameraId = i;
                Camera.Parameters params = camera.getParameters();
                Camera.Size size = nearest(params.getSupportedPreviewSizes());
                // With no supported sizes the camera keeps its default preview size.
                if (size != null) {
                    params.setPreviewSize(size.width, size.height);
                    camera.setParameters(params);
                }
                // Read back from the camera rather than taken from the chosen size, so the
                // recorded width and height match the frames that really arrive.
                Camera.Size used = camera.getParameters().getPreviewSize();
                previewWidth = used.width;
                previewHeight = used.height;
                return true;
            } catch (RuntimeException e) {
                if (camera != null) {
                    camera.release();
                }
                camera = null;
                return false;
            }
        }
        return false;
    }

    private Camera.Size nearest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Compares areas only, not aspect ratio. Wanting 640x480 (307200), 1280x720 is off
                // by 614400 and 352x288 by 205824, so 352x288 wins; on a tie the earlier size
                // stays.
                if (best == null || Math.abs(s.width * s.height - wantWidth * wantHeight)
                        < Math.abs(best.width * best.height - wantWidth * wantHeight)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /** The sensor's turn against the screen's natural orientation, in degrees. */
    public int getOrientation() {
        // Before any open, 0 is returned.
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    public void startPreview(Camera.PreviewCallback callback) {
        if (camera != null) {
            // The callback is set before the preview starts so the first frames reach it.
            camera.setPreviewCallback(callback);
            camera.startPreview();
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void close() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives while the camera is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
