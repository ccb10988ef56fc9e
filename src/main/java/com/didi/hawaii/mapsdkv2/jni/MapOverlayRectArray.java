/*
 * Wraps a native array of MapOverlayRect held through an opaque handle, with every access going
 * through MapEngineJNIBridge. The int constructor allocates an owned array of nelements.
 * frompointer and cast convert between an array wrapper and a wrapper of its first element, and
 * neither result owns the memory.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class MapOverlayRectArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MapOverlayRectArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static MapOverlayRectArray frompointer(MapOverlayRect m) {
    long cPtr = MapEngineJNIBridge.MapOverlayRectArray_frompointer(MapOverlayRect.getCPtr(m), m);

    // A zero handle from the bridge becomes null, and the new wrapper is non-owning, so deleting
    // it never frees the memory m refers to.
    return (cPtr == 0) ? null : new MapOverlayRectArray(cPtr, false);
  }

  public static long getCPtr(MapOverlayRectArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public MapOverlayRect cast() {
    long cPtr = MapEngineJNIBridge.MapOverlayRectArray_cast(swigCPtr, this);

    return (cPtr == 0) ? null : new MapOverlayRect(cPtr, false);
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native free means a later finalize or second delete skips
        // the free.
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_MapOverlayRectArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MapOverlayRect getitem(int index) {
    // The element wrapper is marked owning, so its own delete frees the handle the bridge
    // returned.
    return new MapOverlayRect(MapEngineJNIBridge.MapOverlayRectArray_getitem(swigCPtr, this, index), true);
  }

  public void setitem(int index, MapOverlayRect value) {
    MapEngineJNIBridge.MapOverlayRectArray_setitem(swigCPtr, this, index, MapOverlayRect.getCPtr(value), value);
  }

  public MapOverlayRectArray(int nelements) {
    this(MapEngineJNIBridge.new_MapOverlayRectArray(nelements), true);
  }

}
