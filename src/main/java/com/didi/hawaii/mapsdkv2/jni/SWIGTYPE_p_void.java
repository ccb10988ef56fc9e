/*
 * Passes an untyped native pointer around as a long. getCPtr gives zero for null, and the no-arg
 * constructor stores zero.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class SWIGTYPE_p_void {
  private transient long swigCPtr;

  public SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_void() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
