package com.didi.zxing.barcodescanner.camera;

/**
 * Which camera to open (-1: the first back-facing one).
 */
public class CameraSettings {

    public int requestedCameraId = -1;

    public int getRequestedCameraId() {
        return requestedCameraId;
    }

    public void setRequestedCameraId(int requestedCameraId) {
        this.requestedCameraId = requestedCameraId;
    }
}
