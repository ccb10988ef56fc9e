package com.didi.safety.onesdk.config;

/** Position of the photo frame on the detect page. */
public class PhotoFrameConfig {
    public float offsetY;
    public float top;
    public float bottom;
    public float right;
    public float left;
}
