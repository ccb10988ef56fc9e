/*
 * Wraps a native traffic block record that holds a tile X and Y, a level, a rectangle, two string
 * tags and a char flag, and each getter and setter sends the held native address plus this object
 * to the matching MapEngineJNIBridge call. The no-argument constructor allocates a new record and
 * owns it, while the two-argument constructor wraps an existing address and owns it only if told
 * to. delete() frees owned memory and zeroes the address, and finalize() calls it as a fallback.
 */
package com.didi.hawaii.mapsdkv2.jni;

/**
 * 路况分块信息
 */
public class TrafficBlockItem
{
  /**
   * Only when this is true does delete() call delete_TrafficBlockItem, and it is cleared before
   * that call so a second delete frees nothing.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public TrafficBlockItem(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  public static long getCPtr(TrafficBlockItem item)
  {
    if (item == null) {
      return 0L;
    }
    return item.swigCPtr;
  }
  
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        MapEngineJNIBridge.delete_TrafficBlockItem(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public void finalize()
  {
    delete();
  }
  
  public String getEtag()
  {
    return MapEngineJNIBridge.TrafficBlockItem_etag_get(this.swigCPtr, this);
  }
  
  public int getLevel()
  {
    return MapEngineJNIBridge.TrafficBlockItem_level_get(this.swigCPtr, this);
  }
  
  public DDMapRect getRect()
  {
    // A zero address gives null; otherwise the rectangle comes back with its owner flag set to
    // false, so deleting the returned DDMapRect never frees it.
    long rectPtr = MapEngineJNIBridge.TrafficBlockItem_rect_get(this.swigCPtr, this);
    if (rectPtr == 0L) {
      return null;
    }
    return new DDMapRect(rectPtr, false);
  }
  
  public char getServerFlag()
  {
    return MapEngineJNIBridge.TrafficBlockItem_serverFlag_get(this.swigCPtr, this);
  }
  
  public String getStag()
  {
    return MapEngineJNIBridge.TrafficBlockItem_stag_get(this.swigCPtr, this);
  }
  
  public int getTileX()
  {
    return MapEngineJNIBridge.TrafficBlockItem_tileX_get(this.swigCPtr, this);
  }
  
  public int getTileY()
  {
    return MapEngineJNIBridge.TrafficBlockItem_tileY_get(this.swigCPtr, this);
  }
  
  public void setEtag(String etag)
  {
    MapEngineJNIBridge.TrafficBlockItem_etag_set(this.swigCPtr, this, etag);
  }
  
  public void setLevel(int level)
  {
    MapEngineJNIBridge.TrafficBlockItem_level_set(this.swigCPtr, this, level);
  }
  
  public void setRect(DDMapRect rect)
  {
    MapEngineJNIBridge.TrafficBlockItem_rect_set(this.swigCPtr, this, DDMapRect.getCPtr(rect), rect);
  }
  
  public void setServerFlag(char serverFlag)
  {
    MapEngineJNIBridge.TrafficBlockItem_serverFlag_set(this.swigCPtr, this, serverFlag);
  }
  
  public void setStag(String stag)
  {
    MapEngineJNIBridge.TrafficBlockItem_stag_set(this.swigCPtr, this, stag);
  }
  
  public void setTileX(int tileX)
  {
    MapEngineJNIBridge.TrafficBlockItem_tileX_set(this.swigCPtr, this, tileX);
  }
  
  public void setTileY(int tileY)
  {
    MapEngineJNIBridge.TrafficBlockItem_tileY_set(this.swigCPtr, this, tileY);
  }
  
  public TrafficBlockItem()
  {
    this(MapEngineJNIBridge.new_TrafficBlockItem(), true);
  }
}
