/*
 * Wraps a native traffic-event record through a raw pointer, exposing its bitmap and two
 * anchor-point floats via MapEngineJNIBridge. Ownership and freeing follow the same delete and
 * finalize pattern as the congestion wrapper.
 */
package com.didi.hawaii.mapsdkv2.jni;

import android.graphics.Bitmap;

public class DGLMapTrafficEventContent {
    public static long getCPtr(DGLMapTrafficEventContent obj) {
        // Returns 0 for a null wrapper, so native code receives a null pointer instead of Java
        // throwing.
        return obj == null ? 0 : obj.swigCPtr;
    }

    private transient long swigCPtr;
    /**
     * Set by the no-argument constructor, or given by the caller when wrapping an existing
     * pointer; only an owning wrapper frees native memory.
     */
    protected transient boolean swigCMemOwn;

    public DGLMapTrafficEventContent(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * The flag is cleared before the native free, so repeated calls from delete and finalize
     * release the record once; after this, swigCPtr is 0.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_DGLMapTrafficEventContent(this.swigCPtr);
            }

            this.swigCPtr = 0;
        }

    }

    @Override
    public void finalize() {
        this.delete();
    }

    public void setBitmap(Bitmap value) {
        MapEngineJNIBridge.DGLMapTrafficEventContent_bitmap_set(this.swigCPtr, this, value);
    }

    public Bitmap getBitmap() {
        return MapEngineJNIBridge.DGLMapTrafficEventContent_bitmap_get(this.swigCPtr, this);
    }

    public void setAnchorPointX1(float value) {
        MapEngineJNIBridge.DGLMapTrafficEventContent_anchorPointX1_set(this.swigCPtr, this, value);
    }

    public float getAnchorPointX1() {
        return MapEngineJNIBridge.DGLMapTrafficEventContent_anchorPointX1_get(this.swigCPtr, this);
    }

    public void setAnchorPointY1(float value) {
        MapEngineJNIBridge.DGLMapTrafficEventContent_anchorPointY1_set(this.swigCPtr, this, value);
    }

    public float getAnchorPointY1() {
        return MapEngineJNIBridge.DGLMapTrafficEventContent_anchorPointY1_get(this.swigCPtr, this);
    }

    /**
     * Creates and owns a new native record.
     */
    public DGLMapTrafficEventContent() {
        this(MapEngineJNIBridge.new_DGLMapTrafficEventContent(), true);
    }
}
