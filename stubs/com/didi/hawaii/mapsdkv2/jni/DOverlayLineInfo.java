// Stand-in for the native engine's binding of the DOverlayLineInfo struct: a handle on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class DOverlayLineInfo {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public DOverlayLineInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public DOverlayLineInfo() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(DOverlayLineInfo obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                NativeHeap.get().free(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
}
