/*
 * Wraps a native array of unsigned 64-bit integers that is sized at construction, with indexed
 * access and conversion to and from a raw unsigned long long pointer. Elements cross the bridge as
 * BigInteger because an unsigned value such as 2^64−1 exceeds Long.MAX_VALUE, which is 2^63−1.
 */
package com.didi.hawaii.mapsdkv2.jni;

import java.math.BigInteger;

public class DDUINT64Array {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DDUINT64Array(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DDUINT64Array obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapEngineJNIBridge.delete_DDUINT64Array(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public BigInteger getitem(int index) {
    return MapEngineJNIBridge.DDUINT64Array_getitem(swigCPtr, this, index);
  }

  public void setitem(int index, BigInteger value) {
    MapEngineJNIBridge.DDUINT64Array_setitem(swigCPtr, this, index, value);
  }

  public DDUINT64Array(int nelements) {
    this(MapEngineJNIBridge.new_DDUINT64Array(nelements), true);
  }

  /**
   * Unlike the point array's frompointer, this bridge call takes only the handle; a zero result
   * gives null, and any other result gives a non-owning wrapper whose delete never frees the
   * storage.
   */
  public static DDUINT64Array frompointer(SWIGTYPE_p_unsigned_long_long t) {
    long cPtr = MapEngineJNIBridge.DDUINT64Array_frompointer(SWIGTYPE_p_unsigned_long_long.getCPtr(t));
    return (cPtr == 0) ? null : new DDUINT64Array(cPtr, false);
  }

  public SWIGTYPE_p_unsigned_long_long cast() {
    long cPtr = MapEngineJNIBridge.DDUINT64Array_cast(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_long_long(cPtr, false);
  }

}
