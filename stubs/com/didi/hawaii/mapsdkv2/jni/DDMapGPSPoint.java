// Stand-in for the native engine's binding of the DDMapGPSPoint struct: a handle on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class DDMapGPSPoint extends NativeHeapHandle {

    public DDMapGPSPoint(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public DDMapGPSPoint() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(DDMapGPSPoint obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
