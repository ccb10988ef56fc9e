/*
 * Wraps a native HWBSRAManager by its address and frees it through MapEngineJNIBridge only when
 * this wrapper owns it.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class HWBSRAManager {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public HWBSRAManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HWBSRAManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The flag and address are cleared so that repeated calls never free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_HWBSRAManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public HWBSRAManager() {
    this(MapEngineJNIBridge.new_HWBSRAManager(), true);
  }

}
