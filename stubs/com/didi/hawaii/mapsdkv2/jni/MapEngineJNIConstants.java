// Stand-in for the native engine's constants.
package com.didi.hawaii.mapsdkv2.jni;

public final class MapEngineJNIConstants {
    /** Most collision rectangles one overlay may have. */
    public static final int BS_MAX_RECT_CNT = 8;

    private MapEngineJNIConstants() {
    }
}
