/*
 * Mirrors a native route-arrow record held by address in swigCPtr, and reads and writes every
 * property through a paired MapEngineJNIBridge call that takes the address and this object. The
 * arrow type crosses the native boundary as an int and is converted to and from
 * DMapRouteArrowType. Only an instance that owns its address, such as one made by the no-argument
 * constructor, frees native memory in delete.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class DMapRouteArrowInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public DMapRouteArrowInfo(long swigCPtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  public static long getCPtr(DMapRouteArrowInfo info) {
    // A null wrapper maps to address 0 rather than throwing.
    if (info == null) {
      return 0L;
    }
    return info.swigCPtr;
  }

  public int getActionLength() {
    return MapEngineJNIBridge.DMapRouteArrowInfo_actionLength_get(this.swigCPtr, this);
  }

  public int getMaxActionLength() {
    return MapEngineJNIBridge.DMapRouteArrowInfo_maxActionLength_get(this.swigCPtr, this);
  }

  public int getMaxPreActionLength() {
    return MapEngineJNIBridge.DMapRouteArrowInfo_maxPreActionLength_get(this.swigCPtr, this);
  }

  public int getOffsetRatio() {
    return MapEngineJNIBridge.DMapRouteArrowInfo_offsetRatio_get(this.swigCPtr, this);
  }

  public int getSegIndex() {
    return MapEngineJNIBridge.DMapRouteArrowInfo_segIndex_get(this.swigCPtr, this);
  }

  public DMapRouteArrowType getType() {
    return DMapRouteArrowType.swigToEnum(MapEngineJNIBridge.DMapRouteArrowInfo_type_get(this.swigCPtr, this));
  }

  public int getUseNewLen() {
    return MapEngineJNIBridge.DMapRouteArrowInfo_useNewLen_get(this.swigCPtr, this);
  }

  public void setActionLength(int actionLength) {
    MapEngineJNIBridge.DMapRouteArrowInfo_actionLength_set(this.swigCPtr, this, actionLength);
  }

  public void setMaxActionLength(int maxActionLength) {
    MapEngineJNIBridge.DMapRouteArrowInfo_maxActionLength_set(this.swigCPtr, this, maxActionLength);
  }

  public void setMaxPreActionLength(int maxPreActionLength) {
    MapEngineJNIBridge.DMapRouteArrowInfo_maxPreActionLength_set(this.swigCPtr, this, maxPreActionLength);
  }

  public void setOffsetRatio(int offsetRatio) {
    MapEngineJNIBridge.DMapRouteArrowInfo_offsetRatio_set(this.swigCPtr, this, offsetRatio);
  }

  public void setSegIndex(int segIndex) {
    MapEngineJNIBridge.DMapRouteArrowInfo_segIndex_set(this.swigCPtr, this, segIndex);
  }

  public void setType(DMapRouteArrowType type) {
    // type must not be null, because swigValue() is called on it before the native setter runs.
    MapEngineJNIBridge.DMapRouteArrowInfo_type_set(this.swigCPtr, this, type.swigValue());
  }

  public void setUseNewLen(int useNewLen) {
    MapEngineJNIBridge.DMapRouteArrowInfo_useNewLen_set(this.swigCPtr, this, useNewLen);
  }

  public DMapRouteArrowInfo() {
    this(MapEngineJNIBridge.new_DMapRouteArrowInfo(), true);
  }

  /**
   * Synchronized so that concurrent delete and finalize calls see a single state. Ownership is
   * cleared before the native free, so a repeated call cannot free twice. The address is zeroed
   * even for non-owned wrappers, which then pass 0 to every later bridge call.
   */
  public synchronized void delete() {
    long l = this.swigCPtr;
    if (l != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        MapEngineJNIBridge.delete_DMapRouteArrowInfo(l);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize() {
    delete();
  }
}
