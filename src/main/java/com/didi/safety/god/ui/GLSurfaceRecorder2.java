/*
 * startPreview opens the back camera once, picks the supported preview size closest in area to
 * 1280x720, and registers this object for preview frames, which onPreviewFrame passes on along
 * with the chosen size. previewStopped tracks stopping and restarting, and closeCamera stops and
 * releases the camera so that the next startPreview opens it again. Torch and focus calls do
 * nothing while no camera is open, and their camera errors are logged instead of thrown.
 */
package com.didi.safety.god.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.didi.safety.god.event.AutoFocusEvent;
import com.didi.safety.god.util.LogUtils;
import com.didichuxing.dfbasesdk.utils.BusUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the back camera (android.hardware.Camera) to the card pages: opens it for the preview,
 * hands every preview frame to {@link GLSurfaceRecorder#handleFrame}, switches the torch and
 * focuses, posting an {@link AutoFocusEvent} when focusing ends.
 */
public class GLSurfaceRecorder2 extends GLSurfaceRecorder implements Camera.PreviewCallback {

    /**
     * Target area for chooseSize, and the frame size assumed when the camera offers no sizes.
     */
    public static final int PREFERRED_WIDTH = 1280;
    public static final int PREFERRED_HEIGHT = 720;

    public final Activity activity;
    public final GLSurfaceView surfaceView;
    public Camera camera;
    /**
     * These describe the frames passed to handleFrame; they change only when chooseSize finds a
     * size.
     */
    public int previewWidth = PREFERRED_WIDTH;
    public int previewHeight = PREFERRED_HEIGHT;
    /**
     * True until a preview runs, and true again after stopPreview.
     */
    public boolean previewStopped = true;

    public GLSurfaceRecorder2(Activity activity, GLSurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    @Override
    public boolean startPreview(int algoType, String cardName, int picAutoDect) {
        try {
            // An open camera is reused, so a second call only re-registers frames and restarts the
            // preview without reading parameters again.
            if (camera == null) {
                camera = Camera.open(findBackCamera());
                if (camera == null) {
                    return false;
                }
                Camera.Parameters params = camera.getParameters();
                Camera.Size size = chooseSize(params.getSupportedPreviewSizes());
                if (size != null) {
                    previewWidth = size.width;
                    previewHeight = size.height;
                    params.setPreviewSize(previewWidth, previewHeight);
                    camera.setParameters(params);
                }
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewStopped = false;
            // A card the detector may capture by itself is checked from the first frame on.
            if (picAutoDect == 1) {
                startDetect(algoType, cardName, picAutoDect);
            }
            return true;
        } catch (Throwable e) {
            LogUtils.logException(e);
            if (camera != null) {
                camera.release();
            }
            camera = null;
            return false;
        }
    }

    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // With no back-facing camera, or no camera at all, camera id 0 is used.
        return 0;
    }

    private static Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Ties keep the earlier size, since only a strictly smaller difference replaces best.
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            // Example: against 921600, the sizes 1920x1080 (difference 1152000), 1280x960
            // (difference 307200) and 640x480 (difference 614400) give 1280x960.
            if (Math.abs(s.width * s.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)
                    < Math.abs(best.width * best.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)) {
                best = s;
            }
        }
        return best;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // This width and height must match the size set on the camera, which is why startPreview
        // stores them.
        handleFrame(data, previewWidth, previewHeight);
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            // Clearing the callback first keeps frames from arriving after the preview is stopped.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        previewStopped = true;
    }

    @Override
    public boolean isPreviewStopped() {
        return previewStopped;
    }

    @Override
    public void restartPreview() {
        // Does nothing before the first startPreview or after closeCamera.
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewStopped = false;
        }
    }

    @Override
    public void closeCamera() {
        if (camera != null) {
            // stopPreview clears the callback before release, so no frame arrives from a released
            // camera.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void turnOnTorch() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void turnOffTorch() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            // A device that rejects a flash mode throws a RuntimeException from setParameters,
            // which is logged.
            params.setFlashMode(mode);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void manualFocus() {
        focus("manual");
    }

    @Override
    public void autoFocus() {
        focus("auto");
    }

    /**
     * Manual and automatic focus run the same camera.autoFocus call; only the "focus" value in the
     * event's trace differs.
     */
    private void focus(final String kind) {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    // Each focus builds a fresh trace map carrying the kind of focus and whether
                    // focusing succeeded.
                    Map<String, Object> trace = new HashMap<>();
                    trace.put("focus", kind);
                    trace.put("success", success);
                    BusUtils.post(new AutoFocusEvent(trace));
                }
            });
        } catch (RuntimeException e) {
            LogUtils.logException(e);
        }
    }
}
