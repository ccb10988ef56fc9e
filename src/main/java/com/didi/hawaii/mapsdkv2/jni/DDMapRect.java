/*
 * Wraps a native rectangle with integer left, top, right and bottom edges behind a raw handle, and
 * each getter and setter forwards the handle and this object to MapEngineJNIBridge. Each setter
 * stores one edge on its own, so the Java side keeps no ordering rule between opposite edges.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DDMapRect {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DDMapRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DDMapRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native rectangle only when this wrapper owns the handle; a borrowed handle is
   * just dropped by zeroing it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_DDMapRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public int getBottom() {
    return MapEngineJNIBridge.DDMapRect_bottom_get(swigCPtr, this);
  }

  public int getLeft() {
    return MapEngineJNIBridge.DDMapRect_left_get(swigCPtr, this);
  }

  public int getRight() {
    return MapEngineJNIBridge.DDMapRect_right_get(swigCPtr, this);
  }

  public int getTop() {
    return MapEngineJNIBridge.DDMapRect_top_get(swigCPtr, this);
  }

  public void setBottom(int value) {
    MapEngineJNIBridge.DDMapRect_bottom_set(swigCPtr, this, value);
  }

  public void setLeft(int value) {
    MapEngineJNIBridge.DDMapRect_left_set(swigCPtr, this, value);
  }

  public void setRight(int value) {
    MapEngineJNIBridge.DDMapRect_right_set(swigCPtr, this, value);
  }

  public void setTop(int value) {
    MapEngineJNIBridge.DDMapRect_top_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native rectangle and takes ownership of it, so delete or finalize will free
   * it.
   */
  public DDMapRect() {
    this(MapEngineJNIBridge.new_DDMapRect(), true);
  }

}
