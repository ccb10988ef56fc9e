/*
 * Wraps a native dash-line configuration through its address in swigCPtr. Each getter and setter
 * passes that address and this object to MapEngineJNIBridge, which reads or writes one field of
 * the native record. The no-argument constructor allocates a native instance and owns it. The
 * two-argument constructor wraps an existing address and owns it only when swigCMemOwn is true.
 * delete frees owned memory at most once and zeroes the address, and finalize calls it as a
 * fallback.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DMapDashLineConfig {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public DMapDashLineConfig(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  public static long getCPtr(DMapDashLineConfig config) {
    if (config == null) {
      return 0L;
    }
    return config.swigCPtr;
  }

  public boolean getBUseDefault() {
    return MapEngineJNIBridge.DMapDashLineConfig_bUseDefault_get(this.swigCPtr, this);
  }

  public float getDashLength() {
    return MapEngineJNIBridge.DMapDashLineConfig_dashLength_get(this.swigCPtr, this);
  }

  public DMapVector4ub getSpaceColor() {
    long l = MapEngineJNIBridge.DMapDashLineConfig_spaceColor_get(this.swigCPtr, this);

    // A zero address means there is no color, so null is returned. The wrapper is built without
    // ownership, so deleting it never frees native memory.
    return (l == 0L) ? null : new DMapVector4ub(l, false);
  }

  public float getSpaceLength() {
    return MapEngineJNIBridge.DMapDashLineConfig_spaceLength_get(this.swigCPtr, this);
  }

  public void setBUseDefault(boolean useDefault) {
    MapEngineJNIBridge.DMapDashLineConfig_bUseDefault_set(this.swigCPtr, this, useDefault);
  }

  public void setDashLength(float dashLength) {
    MapEngineJNIBridge.DMapDashLineConfig_dashLength_set(this.swigCPtr, this, dashLength);
  }

  public void setSpaceColor(DMapVector4ub spaceColor) {
    MapEngineJNIBridge.DMapDashLineConfig_spaceColor_set(this.swigCPtr, this,
        DMapVector4ub.getCPtr(spaceColor), spaceColor);
  }

  public void setSpaceLength(float spaceLength) {
    MapEngineJNIBridge.DMapDashLineConfig_spaceLength_set(this.swigCPtr, this, spaceLength);
  }

  public DMapDashLineConfig() {
    this(MapEngineJNIBridge.new_DMapDashLineConfig(), true);
  }

  public synchronized void delete() {
    long l = this.swigCPtr;
    if (l != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        MapEngineJNIBridge.delete_DMapDashLineConfig(l);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize() {
    delete();
  }
}
