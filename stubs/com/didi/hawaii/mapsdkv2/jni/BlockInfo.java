// Stand-in for the native engine's binding of the BlockInfo struct: a handle on the stand-in heap.
package com.didi.hawaii.mapsdkv2.jni;

public class BlockInfo extends NativeHeapHandle {

    public BlockInfo(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public BlockInfo() {
        this(NativeHeap.get().alloc(), true);
    }

    public static long getCPtr(BlockInfo obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
