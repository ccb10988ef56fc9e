package com.didi.zxing.zxingbarcode.camera;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;

/**
 * How CaptureManager sets up the camera: the back lens, a preview and frame analysis.
 */
public class CameraConfig {

    public CameraSelector buildCameraSelector(CameraSelector.Builder builder) {
        return builder.requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
    }

    public Preview buildPreview(Preview.Builder builder) {
        return builder.build();
    }

    public ImageAnalysis buildImageAnalysis(ImageAnalysis.Builder builder) {
        return builder.build();
    }
}
