// Stand-in for what the native engine's struct bindings share: a handle on the stand-in heap,
// freed by delete() when the binding owns it.
package com.didi.hawaii.mapsdkv2.jni;

public abstract class NativeHeapHandle {
    transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected NativeHeapHandle(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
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
