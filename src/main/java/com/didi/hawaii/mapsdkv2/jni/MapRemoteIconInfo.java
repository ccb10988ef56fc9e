/*
 * Holds a native icon record reached through an opaque handle. Its center offset and icon name are
 * read and written directly on the native fields through MapEngineJNIBridge. The no-arg
 * constructor allocates an owned record, which delete or finalize frees at most once.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class MapRemoteIconInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MapRemoteIconInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapRemoteIconInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_MapRemoteIconInfo(swigCPtr);
      }
      // The handle is zeroed even for a non-owning wrapper, so any later getter or setter passes
      // zero to the bridge.
      swigCPtr = 0;
    }
  }

  public void setIconCenterOffset(int value) {
    MapEngineJNIBridge.MapRemoteIconInfo_iconCenterOffset_set(swigCPtr, this, value);
  }

  public int getIconCenterOffset() {
    return MapEngineJNIBridge.MapRemoteIconInfo_iconCenterOffset_get(swigCPtr, this);
  }

  public void setIcon_name(String value) {
    MapEngineJNIBridge.MapRemoteIconInfo_icon_name_set(swigCPtr, this, value);
  }

  public String getIcon_name() {
    return MapEngineJNIBridge.MapRemoteIconInfo_icon_name_get(swigCPtr, this);
  }

  public MapRemoteIconInfo() {
    this(MapEngineJNIBridge.new_MapRemoteIconInfo(), true);
  }

}
