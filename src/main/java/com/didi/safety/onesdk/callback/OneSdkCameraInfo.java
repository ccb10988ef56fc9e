package com.didi.safety.onesdk.callback;

/** The camera a preview runs on. */
public class OneSdkCameraInfo {
    /** 1: front, 0: back. */
    public int facing;
    /** Rotation of the sensor's image, in degrees. */
    public int orientation;
    public int previewWidth;
    public int previewHeight;
}
