/*
 * Wraps a native DMapVector4ub by holding its address and an ownership flag, and forwards each
 * field getter and setter to MapEngineJNIBridge with that address, so values live in native memory
 * rather than in this object. The object must not be used after delete, since delete leaves the
 * address at zero.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DMapVector4ub {
    /**
     * Native address; zero after delete or when constructed with zero.
     */
    private transient long swigCPtr;
    /**
     * Decides whether delete frees the native object; false means some other owner frees it.
     */
    protected transient boolean swigCMemOwn;

    public DMapVector4ub(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Maps a null wrapper to 0 so callers can pass null where a native pointer is expected.
     */
    public static long getCPtr(DMapVector4ub obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Clears the flag before the native call and zeroes the address even when not owned, so a
     * second call, including one from finalize, frees nothing again.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_DMapVector4ub(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Lets garbage collection free an owned native object that was never deleted explicitly; after
     * an explicit delete this does nothing.
     */
    public void finalize() {
        this.delete();
    }

    /**
     * Each accessor passes both the address and this to the bridge, and carries values as Java
     * shorts.
     */
    public void setW(short value) {
        MapEngineJNIBridge.DMapVector4ub_w_set(this.swigCPtr, this, value);
    }

    public short getW() {
        return MapEngineJNIBridge.DMapVector4ub_w_get(this.swigCPtr, this);
    }

    public void setZ(short value) {
        MapEngineJNIBridge.DMapVector4ub_z_set(this.swigCPtr, this, value);
    }

    public short getZ() {
        return MapEngineJNIBridge.DMapVector4ub_z_get(this.swigCPtr, this);
    }

    public void setY(short value) {
        MapEngineJNIBridge.DMapVector4ub_y_set(this.swigCPtr, this, value);
    }

    public short getY() {
        return MapEngineJNIBridge.DMapVector4ub_y_get(this.swigCPtr, this);
    }

    public void setX(short value) {
        MapEngineJNIBridge.DMapVector4ub_x_set(this.swigCPtr, this, value);
    }

    public short getX() {
        return MapEngineJNIBridge.DMapVector4ub_x_get(this.swigCPtr, this);
    }

    public void setA(short value) {
        MapEngineJNIBridge.DMapVector4ub_a_set(this.swigCPtr, this, value);
    }

    public short getA() {
        return MapEngineJNIBridge.DMapVector4ub_a_get(this.swigCPtr, this);
    }

    public void setR(short value) {
        MapEngineJNIBridge.DMapVector4ub_r_set(this.swigCPtr, this, value);
    }

    public short getR() {
        return MapEngineJNIBridge.DMapVector4ub_r_get(this.swigCPtr, this);
    }

    public void setB(short value) {
        MapEngineJNIBridge.DMapVector4ub_b_set(this.swigCPtr, this, value);
    }

    public short getB() {
        return MapEngineJNIBridge.DMapVector4ub_b_get(this.swigCPtr, this);
    }

    public void setG(short value) {
        MapEngineJNIBridge.DMapVector4ub_g_set(this.swigCPtr, this, value);
    }

    public short getG() {
        return MapEngineJNIBridge.DMapVector4ub_g_get(this.swigCPtr, this);
    }

    /**
     * Allocates a new native object and takes ownership, so delete or finalize releases it.
     */
    public DMapVector4ub() {
        this(MapEngineJNIBridge.new_DMapVector4ub(), true);
    }
}
