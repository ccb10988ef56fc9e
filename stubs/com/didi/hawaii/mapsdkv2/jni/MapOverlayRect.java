// Stand-in for the native engine's binding of the MapOverlayRect struct: a handle on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class MapOverlayRect {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public MapOverlayRect(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public MapOverlayRect() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(MapOverlayRect obj) {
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
