/*
 * Wraps a native task pointer so it runs at most once: run executes and frees it, then zeroes the
 * pointer, and finalize frees it only if it never ran.
 */
package com.didi.map.turbo.renderView;

import androidx.annotation.Keep;

@Keep
public class NativeRunnable {

    @Keep
    private long nativePtr;

    public NativeRunnable(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public boolean run() {
        if (nativePtr == CommonType.defaultValue) {
            return false;
        }
        boolean res = exeNativeTask(nativePtr);
        freeNativeTask(nativePtr);
        // Zeroing makes a second run return false and keeps finalize from freeing the task twice.
        nativePtr = CommonType.defaultValue;
        return res;
    }

    @Override
    public void finalize() throws Throwable {
        if (nativePtr != CommonType.defaultValue) {
            freeNativeTask(nativePtr);
        }
        nativePtr = CommonType.defaultValue;
        super.finalize();
    }

    public static native void freeNativeTask(long nativePtr);

    public static native boolean exeNativeTask(long nativePtr);

}
