/*
 * Wraps a native array of points that is sized at construction, with indexed element access and
 * conversion to and from a pointer to a point. frompointer and cast build wrappers that do not own
 * memory, so deleting them never releases the storage.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DDMapPointArray {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DDMapPointArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DDMapPointArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_DDMapPointArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * The returned wrapper is marked as owning its handle, so its delete or finalize releases it
   * through delete_DDMapPoint.
   */
  public DDMapPoint getitem(int index) {
    return new DDMapPoint(MapEngineJNIBridge.DDMapPointArray_getitem(swigCPtr, this, index), true);
  }

  public void setitem(int index, DDMapPoint value) {
    MapEngineJNIBridge.DDMapPointArray_setitem(swigCPtr, this, index, DDMapPoint.getCPtr(value), value);
  }

  public DDMapPointArray(int nelements) {
    this(MapEngineJNIBridge.new_DDMapPointArray(nelements), true);
  }

  /**
   * A zero result from the bridge yields null instead of a wrapper.
   */
  public static DDMapPointArray frompointer(DDMapPoint t) {
    long cPtr = MapEngineJNIBridge.DDMapPointArray_frompointer(DDMapPoint.getCPtr(t), t);
    return (cPtr == 0) ? null : new DDMapPointArray(cPtr, false);
  }

  public DDMapPoint cast() {
    long cPtr = MapEngineJNIBridge.DDMapPointArray_cast(swigCPtr, this);
    return (cPtr == 0) ? null : new DDMapPoint(cPtr, false);
  }

}
