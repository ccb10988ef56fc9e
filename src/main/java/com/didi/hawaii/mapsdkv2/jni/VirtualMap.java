/*
 * Sends map input and lifecycle events from Java to a native virtual map object. Each method
 * passes the held native address, this wrapper and its arguments to the matching
 * MapEngineJNIBridge function, and returns whatever the bridge returns. Touch and gesture events
 * carry coordinates as doubles, and angles are floats. The six-argument constructor creates the
 * native object and owns it, and delete() frees it. destroy() is a separate bridge call that
 * leaves the address and the ownership flag unchanged.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class VirtualMap
{
  /**
   * Set by the constructors; only when it is true does delete() call delete_VirtualMap, and it is
   * cleared first so a repeated call frees nothing.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public VirtualMap(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  public static long getCPtr(VirtualMap map)
  {
    if (map == null) {
      return 0L;
    }
    return map.swigCPtr;
  }
  
  public void OnCameraChanged()
  {
    MapEngineJNIBridge.VirtualMap_OnCameraChanged(this.swigCPtr, this);
  }
  
  public void OnScaleChange(double scale)
  {
    MapEngineJNIBridge.VirtualMap_OnScaleChange(this.swigCPtr, this, scale);
  }
  
  public void RaiseOnDoubleTap(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnDoubleTap(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnDoubleTapDown(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnDoubleTapDown(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnDoubleTapMove(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnDoubleTapMove(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnDoubleTapUp(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnDoubleTapUp(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnDown(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnDown(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnFling(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnFling(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnLocatorAngleChange(float angle)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnLocatorAngleChange(this.swigCPtr, this, angle);
  }
  
  public void RaiseOnLocatorPositionChange(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnLocatorPositionChange(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnLongPress(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnLongPress(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnMapStable()
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnMapStable(this.swigCPtr, this);
  }
  
  public void RaiseOnMove(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnMove(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnScroll(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnScroll(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnTap(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTap(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnTwoFingerDown()
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTwoFingerDown(this.swigCPtr, this);
  }
  
  /**
   * Takes three coordinate pairs, while RaiseOnTwoFingerRotate takes two pairs and a float angle;
   * the pairs reach the bridge in the order given.
   */
  public void RaiseOnTwoFingerMoveAgainst(double x1, double y1, double x2, double y2, double x3, double y3)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTwoFingerMoveAgainst(this.swigCPtr, this, x1, y1, x2, y2, x3, y3);
  }
  
  public void RaiseOnTwoFingerMoveHorizontal(double offset)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTwoFingerMoveHorizontal(this.swigCPtr, this, offset);
  }
  
  public void RaiseOnTwoFingerMoveVertical(double offset)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTwoFingerMoveVertical(this.swigCPtr, this, offset);
  }
  
  public void RaiseOnTwoFingerRotate(double x1, double y1, double x2, double y2, float angle)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTwoFingerRotate(this.swigCPtr, this, x1, y1, x2, y2, angle);
  }
  
  public void RaiseOnTwoFingerSingleTap(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTwoFingerSingleTap(this.swigCPtr, this, x, y);
  }
  
  public void RaiseOnTwoFingerUp()
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnTwoFingerUp(this.swigCPtr, this);
  }
  
  public void RaiseOnUp(double x, double y)
  {
    MapEngineJNIBridge.VirtualMap_RaiseOnUp(this.swigCPtr, this, x, y);
  }
  
  /**
   * Synchronized so that the finalizer thread and a caller can't both see a nonzero owned address
   * and free it twice. After it returns the address is 0, so any later event call passes 0 to the
   * bridge.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        MapEngineJNIBridge.delete_VirtualMap(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  /**
   * Leaves swigCPtr and swigCMemOwn as they are, so a later delete() still frees the native object
   * if this wrapper owns it.
   */
  public void destroy()
  {
    MapEngineJNIBridge.VirtualMap_destroy(this.swigCPtr, this);
  }
  
  public void finalize()
  {
    delete();
  }
  
  /**
   * This getter and getMap return raw native addresses as longs with no wrapper built, so the
   * caller decides how to read and keep them.
   */
  public long getMainHandler()
  {
    return MapEngineJNIBridge.VirtualMap_getMainHandler(this.swigCPtr, this);
  }
  
  public long getMap()
  {
    return MapEngineJNIBridge.VirtualMap_getMap(this.swigCPtr, this);
  }
  
  public void setScreenWH(int width, int height)
  {
    MapEngineJNIBridge.VirtualMap_setScreenWH(this.swigCPtr, this, width, height);
  }
  
  /**
   * The two longs, two Objects and two ints are passed to new_VirtualMap unchanged, and the
   * returned address is owned, so delete() or finalization frees it.
   */
  public VirtualMap(long firstPtr, long secondPtr, Object firstObject, Object secondObject, int firstValue, int secondValue)
  {
    this(MapEngineJNIBridge.new_VirtualMap(firstPtr, secondPtr, firstObject, secondObject, firstValue, secondValue), true);
  }
}
