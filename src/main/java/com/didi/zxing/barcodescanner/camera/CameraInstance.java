/*
 * Wraps one CameraManager with an open flag, so preview, frame requests and torch changes do
 * nothing until open() has succeeded or after close().
 */
package com.didi.zxing.barcodescanner.camera;

/**
 * The camera a CameraPreview shows, as the views and decode threads use it.
 */
public class CameraInstance {

    public final CameraManager cameraManager = new CameraManager();
    /**
     * Set only after cameraManager.open returns, so a failed open leaves it false.
     */
    public boolean open;

    public void setCameraSettings(CameraSettings settings) {
        // Takes effect on the next open, which reads the requested camera id.
        cameraManager.setCameraSettings(settings);
    }

    public void open() {
        cameraManager.open();
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void startPreview() {
        if (open) {
            cameraManager.startPreview();
        }
    }

    public void stopPreview() {
        if (open) {
            cameraManager.stopPreview();
        }
    }

    public void requestPreview(PreviewCallback callback) {
        if (open) {
            cameraManager.requestPreviewFrame(callback);
        }
    }

    public void setTorch(boolean on) {
        if (open) {
            cameraManager.setTorch(on);
        }
    }

    public boolean isTorchOn() {
        // Asks the camera for its flash mode only while open; otherwise false.
        return open && cameraManager.isTorchOn();
    }

    public void setTorchListener(CameraManager.TorchListener listener) {
        // Not guarded by the open flag, so a listener can be set before opening.
        cameraManager.setTorchListener(listener);
    }

    public void close() {
        cameraManager.close();
        open = false;
    }
}
