/*
 * Wraps a native array of MapPointSection behind a long handle, with reads, writes and release
 * delegated to MapEngineJNIBridge. Only the nelements constructor creates an owning wrapper.
 * frompointer views an existing element pointer as an array, and cast views the array as its first
 * element; both produce non-owning wrappers.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class MapPointSectionArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MapPointSectionArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static MapPointSectionArray frompointer(MapPointSection m) {
    long cPtr = MapEngineJNIBridge.MapPointSectionArray_frompointer(MapPointSection.getCPtr(m), m);

    // The result is null when the bridge returns zero.
    return (cPtr == 0) ? null : new MapPointSectionArray(cPtr, false);
  }

  public static long getCPtr(MapPointSectionArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public MapPointSection cast() {
    long cPtr = MapEngineJNIBridge.MapPointSectionArray_cast(swigCPtr, this);

    return (cPtr == 0) ? null : new MapPointSection(cPtr, false);
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Dropping ownership first means a concurrent or repeated call finds nothing left to free.
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_MapPointSectionArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public MapPointSection getitem(int index) {
    // The returned wrapper owns its handle, so deleting it frees that native element.
    return new MapPointSection(MapEngineJNIBridge.MapPointSectionArray_getitem(swigCPtr, this, index), true);
  }

  public void setitem(int index, MapPointSection value) {
    // getCPtr turns a null value into a zero handle before the call.
    MapEngineJNIBridge.MapPointSectionArray_setitem(swigCPtr, this, index, MapPointSection.getCPtr(value), value);
  }

  public MapPointSectionArray(int nelements) {
    this(MapEngineJNIBridge.new_MapPointSectionArray(nelements), true);
  }

}
