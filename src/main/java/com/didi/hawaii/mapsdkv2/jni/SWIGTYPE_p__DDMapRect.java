/*
 * Opaque holder for a native _DDMapRect pointer, exposing only its address; getCPtr returns 0 for
 * null, and ownsMemory is ignored.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class SWIGTYPE_p__DDMapRect {
    private transient long swigCPtr;

    public SWIGTYPE_p__DDMapRect(long cPtr, boolean ownsMemory) {
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(SWIGTYPE_p__DDMapRect rect) {
        return rect == null ? 0 : rect.swigCPtr;
    }

    public SWIGTYPE_p__DDMapRect() {
        this.swigCPtr = 0;
    }
}
