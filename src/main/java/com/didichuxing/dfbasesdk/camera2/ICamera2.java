/*
 * Holds one android.hardware.Camera and its state for preview pages. openCamera closes any
 * previous camera and finds the index whose facing matches, or index 0 when fallback is allowed.
 * It then opens that camera, reads the display rotation from the window manager, and sets the
 * preview size whose area is nearest the expected one along with the matching display orientation.
 * cameraInfo is filled during the search and reused by getDisplayOrientation and the getters,
 * while running tracks whether the preview is started so that start and stop are not repeated.
 * Failures in opening, preview and focus go to the ErrorListener, if one is set.
 */
package com.didichuxing.dfbasesdk.camera2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The camera of the face pages: opens the wanted camera (or, if allowed, the first one there is),
 * picks the preview size closest to the expected one and runs the preview on a texture.
 */
public class ICamera2 {

    public interface ErrorListener {
        void onCameraError(String message);
    }

    public Camera camera;
    public int cameraId = -1;
    public int expectWidth;
    public int expectHeight;
    public int previewWidth;
    public int previewHeight;
    public int displayRotation;
    public boolean running;
    public ErrorListener errorListener;
    /**
     * Shared scratch info: after a successful openCamera it describes the opened camera, but a
     * failed search leaves it describing the last camera looked at.
     */
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    public ICamera2(int expectWidth, int expectHeight) {
        this.expectWidth = expectWidth;
        this.expectHeight = expectHeight;
    }

    public void setExpectWidth(int expectWidth) {
        this.expectWidth = expectWidth;
    }

    public void setExpectHeight(int expectHeight) {
        this.expectHeight = expectHeight;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /** Opens camera cameraId; with allowFallback any camera when that one is missing. Null when none opens. */
    public Camera openCamera(Context context, int cameraId, boolean allowFallback) {
        closeCamera();
        int count = Camera.getNumberOfCameras();
        int index = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // The argument is compared with CameraInfo.facing, so it is a facing value; the field
            // cameraId later stores the device index instead.
            if (cameraInfo.facing == cameraId) {
                index = i;
                break;
            }
        }
        if (index < 0 && allowFallback && count > 0) {
            index = 0;
            // Info is reloaded for index 0 because the loop left cameraInfo holding the last
            // camera checked.
            Camera.getCameraInfo(0, cameraInfo);
        }
        if (index < 0) {
            report("no camera " + cameraId);
            return null;
        }
        try {
            camera = Camera.open(index);
        } catch (RuntimeException e) {
            report(e.getMessage());
            return null;
        }
        if (camera == null) {
            report("camera " + index + " did not open");
            return null;
        }
        this.cameraId = index;
        // Without a context the rotation defaults to ROTATION_0.
        WindowManager wm = context != null ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) : null;
        displayRotation = wm != null ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        Camera.Parameters p = camera.getParameters();
        Camera.Size size = closest(p.getSupportedPreviewSizes());
        if (size != null) {
            p.setPreviewSize(size.width, size.height);
            camera.setParameters(p);
            // previewWidth and previewHeight keep their earlier values when the camera offers no
            // sizes.
            previewWidth = size.width;
            previewHeight = size.height;
        }
        camera.setDisplayOrientation(getDisplayOrientation());
        return camera;
    }

    /**
     * Area distances are computed in long so large sizes cannot overflow int. Example: expected
     * 1280×720 (921,600); 1920×1080 differs by 1,152,000 and 640×480 by 614,400, so 640×480 wins.
     * Ties keep the earlier size.
     */
    public Camera.Size closest(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            long diff = Math.abs((long) s.width * s.height - (long) expectWidth * expectHeight);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    public int getDisplayOrientation() {
        // Front sensors are mirrored, so the sum is negated: a front sensor of 270 at rotation 0
        // gives (360 − 270) % 360 = 90, and a back sensor of 90 at rotation 0 also gives 90.
        int degrees = displayRotation * 90;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    public void report(String message) {
        if (errorListener != null) {
            errorListener.onCameraError(message);
        }
    }

    public void startPreview(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
            // running is set only when startPreview did not throw.
            running = true;
        } catch (Exception e) {
            report(e.getMessage());
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            try {
                camera.autoFocus(callback);
            } catch (RuntimeException e) {
                report(e.getMessage());
            }
        }
    }

    public void startCamera() {
        if (camera != null && !running) {
            camera.startPreview();
            running = true;
        }
    }

    public void stopCamera() {
        if (camera != null && running) {
            camera.stopPreview();
            running = false;
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // The frame callback is cleared before stopping and releasing, so frames stop reaching
            // it before release.
            camera.setPreviewCallback(null);
            stopCamera();
            camera.release();
            camera = null;
        }
        // Reset even with no camera, so after a new open startCamera will start the preview.
        running = false;
    }

    public boolean isOpened() {
        return camera != null;
    }

    public boolean isCameraRunning() {
        return running;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getCameraIndex() {
        return cameraId;
    }

    public Camera.CameraInfo getCameraInfo() {
        return camera != null ? cameraInfo : null;
    }

    public int getSensorOrientation() {
        return cameraInfo.orientation;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public Camera.Size getPreviewSize() {
        return camera != null ? camera.getParameters().getPreviewSize() : null;
    }

    /** Layout of the preview view: as wide as the parent, as high as the preview's aspect asks. */
    public ViewGroup.LayoutParams getLayoutParams(int orientation) {
        int w = previewWidth;
        int h = previewHeight;
        if (w == 0 || h == 0) {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Width is the device screen width in pixels, and height scales it by the preview aspect.
        // Example: screen 1080, preview 1280×720, orientation 90 gives 1080 × 1280 / 720 = 1920;
        // the landscape formula gives 1080 × 720 / 1280 = 607.
        int screen = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        // Orientation 0 and any value that is not a multiple of 180 count as portrait, so only
        // nonzero multiples of 180 use the landscape formula.
        boolean portrait = orientation % 180 != 0 || orientation == 0;
        int height = portrait ? screen * Math.max(w, h) / Math.min(w, h) : screen * Math.min(w, h) / Math.max(w, h);
        return new RelativeLayout.LayoutParams(screen, height);
    }
}
