/*
 * Wraps a native congestion-content record, held as a raw pointer, so Java code can read and write
 * its bitmap, two anchor-point floats and an event ID. Each accessor passes the pointer and this
 * object to MapEngineJNIBridge. The native record is freed only through delete, which finalize
 * also calls, and only when this wrapper owns it.
 */
package com.didi.hawaii.mapsdkv2.jni;

import android.graphics.Bitmap;

public class DGLMapCongestContent {

    /**
     * A null wrapper yields 0, so callers can hand native code a pointer without checking for null
     * first.
     */
    public static long getCPtr(DGLMapCongestContent obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native record: the no-argument constructor sets it, and
     * the pointer constructor takes it from the caller.
     */
    protected transient boolean swigCMemOwn;

    public DGLMapCongestContent(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Clearing the ownership flag before freeing, under the lock, means a second call (say delete
     * and then finalize) frees nothing twice; the pointer is zeroed even if it was never owned.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_DGLMapCongestContent(this.swigCPtr);
            }

            this.swigCPtr = 0;
        }

    }

    @Override
    public void finalize() {
        this.delete();
    }

    public void setBitmap(Bitmap value) {
        MapEngineJNIBridge.DGLMapCongestContent_bitmap_set(this.swigCPtr, this, value);
    }

    public Bitmap getBitmap() {
        return MapEngineJNIBridge.DGLMapCongestContent_bitmap_get(this.swigCPtr, this);
    }

    public void setAnchorPointX1(float value) {
        MapEngineJNIBridge.DGLMapCongestContent_anchorPointX1_set(this.swigCPtr, this, value);
    }

    public float getAnchorPointX1() {
        return MapEngineJNIBridge.DGLMapCongestContent_anchorPointX1_get(this.swigCPtr, this);
    }

    public void setAnchorPointY1(float value) {
        MapEngineJNIBridge.DGLMapCongestContent_anchorPointY1_set(this.swigCPtr, this, value);
    }

    public float getAnchorPointY1() {
        return MapEngineJNIBridge.DGLMapCongestContent_anchorPointY1_get(this.swigCPtr, this);
    }

    public void setEventID(String value) {
        MapEngineJNIBridge.DGLMapCongestContent_eventID_set(this.swigCPtr, this, value);
    }

    public String getEventID() {
        return MapEngineJNIBridge.DGLMapCongestContent_eventID_get(this.swigCPtr, this);
    }

    /**
     * Allocates a fresh native record and claims ownership, so delete or finalize will free it.
     */
    public DGLMapCongestContent() {
        this(MapEngineJNIBridge.new_DGLMapCongestContent(), true);
    }
}
