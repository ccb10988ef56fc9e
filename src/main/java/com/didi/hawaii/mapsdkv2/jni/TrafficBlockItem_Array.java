/*
 * Wraps a native array of TrafficBlockItem records, either created with a count by the int
 * constructor and owned, or built by frompointer from an item's address and not owned. getitem and
 * setitem pass the index straight to the bridge with no bounds check here, and cast turns the
 * array address back into a non-owning item wrapper.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class TrafficBlockItem_Array
{
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public TrafficBlockItem_Array(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  public static TrafficBlockItem_Array frompointer(TrafficBlockItem item)
  {
    long arrayPtr = MapEngineJNIBridge.TrafficBlockItem_Array_frompointer(TrafficBlockItem.getCPtr(item), item);
    if (arrayPtr == 0L) {
      return null;
    }
    return new TrafficBlockItem_Array(arrayPtr, false);
  }
  
  public static long getCPtr(TrafficBlockItem_Array array)
  {
    if (array == null) {
      return 0L;
    }
    return array.swigCPtr;
  }
  
  public TrafficBlockItem cast()
  {
    long itemPtr = MapEngineJNIBridge.TrafficBlockItem_Array_cast(this.swigCPtr, this);
    if (itemPtr == 0L) {
      return null;
    }
    return new TrafficBlockItem(itemPtr, false);
  }
  
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        MapEngineJNIBridge.delete_TrafficBlockItem_Array(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public void finalize()
  {
    delete();
  }
  
  public TrafficBlockItem getitem(int index)
  {
    // Each call wraps the returned address with ownership set to true, so deleting or finalizing
    // the returned item calls delete_TrafficBlockItem on that address.
    return new TrafficBlockItem(MapEngineJNIBridge.TrafficBlockItem_Array_getitem(this.swigCPtr, this, index), true);
  }
  
  public void setitem(int index, TrafficBlockItem item)
  {
    MapEngineJNIBridge.TrafficBlockItem_Array_setitem(this.swigCPtr, this, index, TrafficBlockItem.getCPtr(item), item);
  }
  
  public TrafficBlockItem_Array(int count)
  {
    this(MapEngineJNIBridge.new_TrafficBlockItem_Array(count), true);
  }
}
