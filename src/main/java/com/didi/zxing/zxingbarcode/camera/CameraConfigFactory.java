package com.didi.zxing.zxingbarcode.camera;

import android.content.Context;

/**
 * The camera setup for a screen.
 */
public class CameraConfigFactory {

    public static CameraConfig create(Context context) {
        return new CameraConfig();
    }
}
