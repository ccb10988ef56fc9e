/*
 * Controls one legacy android.hardware.Camera. open picks and opens a camera and remembers its
 * info, startPreview and stopPreview track a previewing flag so repeated calls do nothing, and
 * close stops the preview and releases the camera. requestPreviewFrame installs a callback that
 * wraps each frame, with the preview size, format and sensor orientation, into a SourceData and
 * passes it on. setTorch switches the flash mode and notifies the torch listener.
 */
package com.didi.zxing.barcodescanner.camera;

import android.hardware.Camera;

import com.didi.zxing.barcodescanner.SourceData;

/**
 * Drives one android.hardware.Camera: open, preview, torch, and delivery of preview frames.
 */
public class CameraManager {

    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    public Camera camera;
    public Camera.CameraInfo cameraInfo;
    /**
     * Read by open; replacing it after open has no effect until the next open.
     */
    public CameraSettings settings = new CameraSettings();
    /**
     * Keeps startPreview and stopPreview from repeating camera calls.
     */
    public boolean previewing;
    public TorchListener torchListener;

    public void setCameraSettings(CameraSettings settings) {
        this.settings = settings;
    }

    public void open() {
        int cameraId = settings.getRequestedCameraId();
        // A negative id selects the first back-facing camera, or camera 0 when none faces back.
        if (cameraId < 0) {
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
        }
        // Camera.open throws a RuntimeException when the camera cannot be opened; it propagates to
        // the caller.
        camera = Camera.open(cameraId);
        if (camera == null) {
            throw new RuntimeException("Failed to open camera");
        }
        cameraInfo = new Camera.CameraInfo();
        // This info's orientation becomes the rotation of every delivered frame.
        Camera.getCameraInfo(cameraId, cameraInfo);
    }

    public boolean isOpen() {
        return camera != null;
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The frame callback is removed before stopping so no frame is delivered for a stopped
            // preview.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void close() {
        if (camera != null) {
            // Stopping first also clears the frame callback before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Every following preview frame goes to the callback, until the preview stops or the callback
     * asks to stop.
     */
    public void requestPreviewFrame(final PreviewCallback callback) {
        if (camera == null) {
            return;
        }
        // Starts the preview if needed, so callers can request frames without starting it
        // themselves.
        startPreview();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                try {
                    // Size and format are read from the camera on every frame, so they follow any
                    // parameter change.
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    int format = cam.getParameters().getPreviewFormat();
                    int rotation = cameraInfo != null ? cameraInfo.orientation : 0;
                    callback.onPreview(new SourceData(data, size.width, size.height, format, rotation));
                    // Checked after delivery, so the frame that triggers the stop is still
                    // delivered.
                    if (callback.shouldStopPreview()) {
                        cam.setPreviewCallback(null);
                    }
                } catch (RuntimeException e) {
                    callback.onPreviewError(e);
                }
            }
        });
    }

    public boolean isTorchOn() {
        if (camera == null) {
            return false;
        }
        String mode = camera.getParameters().getFlashMode();
        // FLASH_MODE_ON counts as on too, so setTorch(true) does nothing in that mode.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(mode) || Camera.Parameters.FLASH_MODE_ON.equals(mode);
    }

    public void setTorch(boolean on) {
        // Returns early when the state already matches, so the listener hears only real changes.
        if (camera == null || on == isTorchOn()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        // Notified only after setParameters returns; an exception there skips the notification.
        if (torchListener != null) {
            if (on) {
                torchListener.onTorchOn();
            } else {
                torchListener.onTorchOff();
            }
        }
    }

    public void setTorchListener(TorchListener torchListener) {
        this.torchListener = torchListener;
    }
}
