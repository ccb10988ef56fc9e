/*
 * Lists the two permission kinds this package refers to, recording and camera.
 */
package com.didi.sdk.safety.util;

public enum Permisssion {
    /**
     * 录音授权
     */
    RECORD,
    /**
     * 拍照授权
     */
    CAMERA

}
