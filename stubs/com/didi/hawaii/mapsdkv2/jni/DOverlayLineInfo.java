// Stand-in for the native engine's binding of the DOverlayLineInfo struct: a handle on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class DOverlayLineInfo extends NativeHeapHandle {

    public DOverlayLineInfo(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public DOverlayLineInfo() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(DOverlayLineInfo obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
