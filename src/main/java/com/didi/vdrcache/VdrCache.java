/*
 * Loads the cache-lib native library on class init and exposes setCapacity.
 */
package com.didi.vdrcache;

public class VdrCache {
    static {
        System.loadLibrary("cache-lib");
    }
    public static native int setCapacity(int capacity);
}
