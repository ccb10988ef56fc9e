/*
 * Wraps a native point with integer x, y and z fields behind a raw handle, and each accessor
 * passes the handle and this object to MapEngineJNIBridge. Ownership follows the flag given at
 * construction: the no-argument constructor owns its fresh native value, while a wrapper built
 * with false never releases it.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DDMapPoint {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DDMapPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null point maps to handle 0, which setitem and frompointer in DDMapPointArray then pass on
   * to the bridge.
   */
  public static long getCPtr(DDMapPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_DDMapPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public int getX() {
    return MapEngineJNIBridge.DDMapPoint_x_get(swigCPtr, this);
  }

  public int getY() {
    return MapEngineJNIBridge.DDMapPoint_y_get(swigCPtr, this);
  }

  public int getZ() {
    return MapEngineJNIBridge.DDMapPoint_z_get(swigCPtr, this);
  }

  public void setX(int value) {
    MapEngineJNIBridge.DDMapPoint_x_set(swigCPtr, this, value);
  }

  public void setY(int value) {
    MapEngineJNIBridge.DDMapPoint_y_set(swigCPtr, this, value);
  }

  public void setZ(int value) {
    MapEngineJNIBridge.DDMapPoint_z_set(swigCPtr, this, value);
  }

  public DDMapPoint() {
    this(MapEngineJNIBridge.new_DDMapPoint(), true);
  }

}
