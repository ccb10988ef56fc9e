package com.didichuxing.coordinate.transformation;

/** WGS84 to GCJ-02 transform; remembers whether its native library was loaded. */
public class GCJ02Transform {
    private static volatile boolean nativeLibLoaded;

    public static void setNativeLibLoaded(boolean loaded) {
        nativeLibLoaded = loaded;
    }

}
