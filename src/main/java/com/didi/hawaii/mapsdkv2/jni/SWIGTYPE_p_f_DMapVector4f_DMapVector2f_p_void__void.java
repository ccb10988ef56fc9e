/*
 * Carries an opaque native pointer as a long and has no release logic, so nothing here frees
 * native memory. The boolean constructor argument is ignored.
 */
package com.didi.hawaii.mapsdkv2.jni;

public class SWIGTYPE_p_f_DMapVector4f_DMapVector2f_p_void__void {
  private transient long swigCPtr;

  public SWIGTYPE_p_f_DMapVector4f_DMapVector2f_p_void__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_f_DMapVector4f_DMapVector2f_p_void__void() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_f_DMapVector4f_DMapVector2f_p_void__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
