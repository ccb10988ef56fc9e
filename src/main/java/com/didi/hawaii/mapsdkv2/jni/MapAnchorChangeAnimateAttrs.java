/*
 * Wraps a native animation-attributes record held by pointer, where each getter and setter
 * forwards to one MapEngineJNIBridge native call that reads or writes a single field. The wrapper
 * frees the native memory only while swigCMemOwn is true; delete releases it at most once, and
 * finalize calls delete as a fallback.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class MapAnchorChangeAnimateAttrs {
    /**
     * Only an owning wrapper frees the native record, so borrowed pointers are never released
     * here.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public MapAnchorChangeAnimateAttrs(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    /**
     * Returning 0 for null lets callers pass an absent wrapper as a null native pointer.
     */
    public static long getCPtr(MapAnchorChangeAnimateAttrs mapAnchorChangeAnimateAttrs) {
        return mapAnchorChangeAnimateAttrs == null ? 0 : mapAnchorChangeAnimateAttrs.swigCPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                MapEngineJNIBridge.delete_MapAnchorChangeAnimateAttrs(this.swigCPtr);
            }
            // The pointer is zeroed even when not owned, so later accessors pass 0 to native code.
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    public DiAnimationType getAnimationType() {
        // swigToEnum maps the stored native integer back to the Java enum constant.
        return DiAnimationType.swigToEnum(MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_animationType_get(this.swigCPtr, this));
    }

    public int getDuration() {
        return MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_duration_get(this.swigCPtr, this);
    }

    public DiInterpolatorType getInterpolatorType() {
        return DiInterpolatorType.swigToEnum(MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_interpolatorType_get(this.swigCPtr, this));
    }

    public boolean getNeedAnimate() {
        return MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_needAnimate_get(this.swigCPtr, this);
    }

    public void setAnimationType(DiAnimationType diAnimationType) {
        // A null argument throws NullPointerException from swigValue before reaching native code.
        MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_animationType_set(this.swigCPtr, this, diAnimationType.swigValue());
    }

    public void setDuration(int duration) {
        MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_duration_set(this.swigCPtr, this, duration);
    }

    public void setInterpolatorType(DiInterpolatorType diInterpolatorType) {
        MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_interpolatorType_set(this.swigCPtr, this, diInterpolatorType.swigValue());
    }

    public void setNeedAnimate(boolean needAnimate) {
        MapEngineJNIBridge.MapAnchorChangeAnimateAttrs_needAnimate_set(this.swigCPtr, this, needAnimate);
    }

    public MapAnchorChangeAnimateAttrs() {
        // Allocates a fresh native record and takes ownership, so delete or finalize will free it.
        this(MapEngineJNIBridge.new_MapAnchorChangeAnimateAttrs(), true);
    }
}
