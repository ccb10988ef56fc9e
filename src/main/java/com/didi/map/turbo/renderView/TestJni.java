/*
 * Wraps a native render callback. The constructor creates a native instance for the given handle,
 * registerRenderCallback registers it with the stored mode and size and keeps the returned
 * callbackHandle, and unregisterRenderCallback removes that handle. Registration must come first,
 * because callbackHandle stays 0 until then.
 */
package com.didi.map.turbo.renderView;

public class TestJni {

    public long callbackHandle = 0;
    public long nativeHandle = 0;
    public long nativeInstance = 0;
    public int mode = 0;
    public int width = 0;
    public int height = 0;

    public TestJni(long handle, int modeConst) {
        nativeHandle = handle;
        nativeInstance = init(handle);
        mode = modeConst;
    }

    public void registerRenderCallback(int width, int height) {
        this.width = width;
        this.height = height;
        callbackHandle = addRenderCallback(nativeHandle, mode, nativeInstance, width, height);
    }

    public void unregisterRenderCallback() {
        removeRenderCallback(nativeHandle, callbackHandle);
    }

    private static native long init(long handle);

    private static native long addRenderCallback(long handle, int mode, long callbackHandle, int width, int height);

    private static native void removeRenderCallback(long handle, long callbackHandle);

}
