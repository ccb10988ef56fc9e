/*
 * Wraps a native route-binding engine. setRoute hands it len route points beginning at start.
 * bindPos passes a GPS point and wraps the bridge's result as a new owning object. Ownership of
 * the native engine can be switched at runtime, and delete frees it only while this wrapper owns
 * it.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class RouteBindEngine {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public RouteBindEngine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RouteBindEngine obj) {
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
        MapEngineJNIBridge.delete_RouteBindEngine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setRoute(DDMapPoint start, int len) {
    MapEngineJNIBridge.RouteBindEngine_setRoute(swigCPtr, this, DDMapPoint.getCPtr(start), start, len);
  }

  public DDMapGPSPoint bindPos(DDMapGPSPoint des) {
    return new DDMapGPSPoint(MapEngineJNIBridge.RouteBindEngine_bindPos(swigCPtr, this, DDMapGPSPoint.getCPtr(des), des), true);
  }

  public RouteBindEngine() {
    this(MapEngineJNIBridge.new_RouteBindEngine(), true);
    // Registers this Java object with the native side right after allocation, passing the current
    // ownership flag.
    MapEngineJNIBridge.RouteBindEngine_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // After release, delete only zeroes the handle and leaves the native engine alive.
    MapEngineJNIBridge.RouteBindEngine_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MapEngineJNIBridge.RouteBindEngine_change_ownership(this, swigCPtr, true);
  }

  public void swigDirectorDisconnect() {
    // Clearing ownership first makes delete drop the handle without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

}
