/*
 * Wraps a native array of DOverlayLineInfo through MapEngineJNIBridge, holding its address and
 * whether this object must free it. Arrays built with a size own their memory, while those from
 * frompointer only view existing memory. delete, also run by finalize, frees owned memory once and
 * sets the address to zero.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DOverlayLineInfoArray {
    /**
     * When true, delete frees the native array; it is cleared before freeing so the free happens
     * only once.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public DOverlayLineInfoArray(long cPtr, boolean ownsMemory) {
        this.swigCMemOwn = ownsMemory;
        this.swigCPtr = cPtr;
    }

    /**
     * Views an existing element's memory as an array without taking ownership; a zero address
     * gives null.
     */
    public static DOverlayLineInfoArray frompointer(DOverlayLineInfo dOverlayLineInfo) {
        long ptr = MapEngineJNIBridge.DOverlayLineInfoArray_frompointer(DOverlayLineInfo.getCPtr(dOverlayLineInfo), dOverlayLineInfo);
        return ptr == 0 ? null : new DOverlayLineInfoArray(ptr, false);
    }

    public static long getCPtr(DOverlayLineInfoArray dOverlayLineInfoArray) {
        return dOverlayLineInfoArray == null ? 0 : dOverlayLineInfoArray.swigCPtr;
    }

    public DOverlayLineInfo cast() {
        long ptr = MapEngineJNIBridge.DOverlayLineInfoArray_cast(this.swigCPtr, this);
        return ptr == 0 ? null : new DOverlayLineInfo(ptr, false);
    }

    /**
     * Synchronized so a call from finalize and an explicit call cannot both free the same memory.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_DOverlayLineInfoArray(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    /**
     * The element wrapper is created as owning its memory.
     */
    public DOverlayLineInfo getitem(int i) {
        return new DOverlayLineInfo(MapEngineJNIBridge.DOverlayLineInfoArray_getitem(this.swigCPtr, this, i), true);
    }

    public void setitem(int i, DOverlayLineInfo dOverlayLineInfo) {
        MapEngineJNIBridge.DOverlayLineInfoArray_setitem(this.swigCPtr, this, i, DOverlayLineInfo.getCPtr(dOverlayLineInfo), dOverlayLineInfo);
    }

    public DOverlayLineInfoArray(int i) {
        this(MapEngineJNIBridge.new_DOverlayLineInfoArray(i), true);
    }
}
