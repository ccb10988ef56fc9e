// Stand-in for the multi-code scanner SDK's camera manager (outside code), on android.hardware.Camera.
package com.didi.multicode.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of a scan view: opens it on a surface, hands its preview frames on and switches
 * the flash (torch).
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private Camera camera;

    public boolean isOpen() {
        return camera != null;
    }

    /** Opens the back camera and starts its preview on the surface; every frame goes to callback. */
    public void open(SurfaceHolder holder, Camera.PreviewCallback callback) throws IOException {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no back camera");
        }
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    public void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void openFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
