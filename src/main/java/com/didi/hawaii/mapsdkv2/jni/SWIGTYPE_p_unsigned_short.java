/*
 * Opaque holder for a native unsigned short pointer; getCPtr returns its address, or 0 for null,
 * and nothing is ever freed.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class SWIGTYPE_p_unsigned_short {
    private transient long swigCPtr;

    public SWIGTYPE_p_unsigned_short(long cPtr, boolean ownsMemory) {
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(SWIGTYPE_p_unsigned_short pointer) {
        return pointer == null ? 0 : pointer.swigCPtr;
    }

    public SWIGTYPE_p_unsigned_short() {
        this.swigCPtr = 0;
    }
}
