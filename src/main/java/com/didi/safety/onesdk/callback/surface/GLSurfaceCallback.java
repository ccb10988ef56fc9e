package com.didi.safety.onesdk.callback.surface;

import android.hardware.Camera;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.manager.VideoInfo;

/** What a camera recorder reports: preview, frames, captured pictures and recordings. */
public interface GLSurfaceCallback {
    void onPreviewStarted();

    void onPreviewError(Exception e);

    /** A preview frame of the camera1 recorder. */
    void onPreviewFrame(byte[] data, Camera camera);

    /** A preview frame (NV21, width x height) of the camera2 recorder. */
    void onPreviewFrame(byte[] data, int width, int height);

    /** A picture taken from a preview frame (JPEG). */
    void onFrameCaptured(byte[] jpeg);

    void onFrameCaptureFailed(Throwable e);

    void onRecordStarted();

    void onRecordError(Exception e);

    void onRecordFinished(VideoInfo videoInfo, CameraConfig cameraConfig);

    void onCameraError(String message);
}
