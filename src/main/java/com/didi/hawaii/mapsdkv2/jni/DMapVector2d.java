/*
 * Wraps a native two-dimensional record of double x, y, width and height held behind a raw
 * pointer; every accessor forwards that pointer and this object to MapEngineJNIBridge. The
 * ownership flag decides whether delete, called directly or from finalize, frees the native record
 * or just forgets it.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DMapVector2d {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public DMapVector2d(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(DMapVector2d obj) {
        // A null wrapper yields pointer 0 rather than throwing.
        return obj == null ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        // Zeroing the pointer after the first call makes later calls, including the one from
        // finalize, do nothing.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_DMapVector2d(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public void setX(double x_) {
        MapEngineJNIBridge.DMapVector2d_x_set(this.swigCPtr, this, x_);
    }

    public double getX() {
        return MapEngineJNIBridge.DMapVector2d_x_get(this.swigCPtr, this);
    }

    public void setY(double y_) {
        MapEngineJNIBridge.DMapVector2d_y_set(this.swigCPtr, this, y_);
    }

    public double getY() {
        return MapEngineJNIBridge.DMapVector2d_y_get(this.swigCPtr, this);
    }

    public void setWidth(double width_) {
        MapEngineJNIBridge.DMapVector2d_width_set(this.swigCPtr, this, width_);
    }

    public double getWidth() {
        return MapEngineJNIBridge.DMapVector2d_width_get(this.swigCPtr, this);
    }

    public void setHeight(double height_) {
        MapEngineJNIBridge.DMapVector2d_height_set(this.swigCPtr, this, height_);
    }

    public double getHeight() {
        return MapEngineJNIBridge.DMapVector2d_height_get(this.swigCPtr, this);
    }

    public DMapVector2d() {
        // Allocates a fresh native record and owns it, so delete frees it.
        this(MapEngineJNIBridge.new_DMapVector2d(), true);
    }
}
