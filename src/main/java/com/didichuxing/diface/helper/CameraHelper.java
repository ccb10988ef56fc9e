/*
 * Reports a camera feature as switched off, since isEnabled always returns false.
 */
package com.didichuxing.diface.helper;

public class CameraHelper {
    public static boolean isEnabled() {
        return false;
    }
}
