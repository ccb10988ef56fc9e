/*
 * Receives each preview frame from CameraManager.requestPreviewFrame, answers after each whether
 * frames should stop, and gets errors raised while a frame is delivered.
 */
package com.didi.zxing.barcodescanner.camera;

import com.didi.zxing.barcodescanner.SourceData;

/**
 * Receives camera preview frames.
 */
public interface PreviewCallback {

    void onPreview(SourceData sourceData);

    boolean shouldStopPreview();

    void onPreviewError(Exception e);
}
