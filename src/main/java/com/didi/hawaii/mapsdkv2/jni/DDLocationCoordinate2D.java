/*
 * Wraps a native latitude/longitude pair behind a raw handle, reading and writing each field
 * through MapEngineJNIBridge with that handle and this object. The no-argument constructor
 * allocates a native value that it owns; delete, also reached from finalize, releases the value
 * only when it is owned.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DDLocationCoordinate2D {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DDLocationCoordinate2D(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DDLocationCoordinate2D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing the owned flag and zeroing the handle make any repeat call do nothing, so the value
   * is released at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_DDLocationCoordinate2D(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public double getLatitude() {
    return MapEngineJNIBridge.DDLocationCoordinate2D_latitude_get(swigCPtr, this);
  }

  public double getLongitude() {
    return MapEngineJNIBridge.DDLocationCoordinate2D_longitude_get(swigCPtr, this);
  }

  public void setLatitude(double value) {
    MapEngineJNIBridge.DDLocationCoordinate2D_latitude_set(swigCPtr, this, value);
  }

  public void setLongitude(double value) {
    MapEngineJNIBridge.DDLocationCoordinate2D_longitude_set(swigCPtr, this, value);
  }

  public DDLocationCoordinate2D() {
    this(MapEngineJNIBridge.new_DDLocationCoordinate2D(), true);
  }

}
