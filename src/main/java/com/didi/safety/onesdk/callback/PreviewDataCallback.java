package com.didi.safety.onesdk.callback;

/** Receives the camera preview frames of a detection. */
public interface PreviewDataCallback {
    void onPreviewData(byte[] data, int width, int height);
}
