/*
 * Same wrapper shape as the double variant, but over a native record of float x, y, width and
 * height; getters and setters pass the stored pointer and this object to MapEngineJNIBridge. Only
 * an owning instance releases the memory, once, through delete or finalize.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DMapVector2f {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * With cMemoryOwn false the wrapper borrows cPtr, and delete will only clear it without
     * freeing.
     */
    public DMapVector2f(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(DMapVector2f obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                // Clearing the flag before the native free means the record is released at most
                // once.
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_DMapVector2f(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public void setX(float x_) {
        MapEngineJNIBridge.DMapVector2f_x_set(this.swigCPtr, this, x_);
    }

    public float getX() {
        return MapEngineJNIBridge.DMapVector2f_x_get(this.swigCPtr, this);
    }

    public void setY(float y_) {
        MapEngineJNIBridge.DMapVector2f_y_set(this.swigCPtr, this, y_);
    }

    public float getY() {
        return MapEngineJNIBridge.DMapVector2f_y_get(this.swigCPtr, this);
    }

    public void setWidth(float width_) {
        MapEngineJNIBridge.DMapVector2f_width_set(this.swigCPtr, this, width_);
    }

    public float getWidth() {
        return MapEngineJNIBridge.DMapVector2f_width_get(this.swigCPtr, this);
    }

    public void setHeight(float height_) {
        MapEngineJNIBridge.DMapVector2f_height_set(this.swigCPtr, this, height_);
    }

    public float getHeight() {
        return MapEngineJNIBridge.DMapVector2f_height_get(this.swigCPtr, this);
    }

    public DMapVector2f() {
        // Owning constructor: the new native record is freed when this wrapper is deleted or
        // finalized.
        this(MapEngineJNIBridge.new_DMapVector2f(), true);
    }
}
