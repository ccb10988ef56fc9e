// Stand-in for the native engine's binding of the MapPointSection struct: a handle on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class MapPointSection extends NativeHeapHandle {

    public MapPointSection(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public MapPointSection() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(MapPointSection obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
