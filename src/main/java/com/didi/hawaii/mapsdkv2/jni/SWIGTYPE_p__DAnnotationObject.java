/*
 * Opaque holder for a native _DAnnotationObject pointer, exposing only its address through
 * getCPtr, which returns 0 for null; ownsMemory is ignored.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class SWIGTYPE_p__DAnnotationObject {
    private transient long swigCPtr;

    public SWIGTYPE_p__DAnnotationObject(long cPtr, boolean ownsMemory) {
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(SWIGTYPE_p__DAnnotationObject object) {
        return object == null ? 0 : object.swigCPtr;
    }

    public SWIGTYPE_p__DAnnotationObject() {
        this.swigCPtr = 0;
    }
}
