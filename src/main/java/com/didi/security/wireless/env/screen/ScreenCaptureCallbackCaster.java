/*
 * Casts any object to Activity.ScreenCaptureCallback, throwing ClassCastException when the object
 * is some other type.
 */
package com.didi.security.wireless.env.screen;

import android.app.Activity;

public final class ScreenCaptureCallbackCaster {

    public static Activity.ScreenCaptureCallback cast(Object callback) {
        return (Activity.ScreenCaptureCallback) callback;
    }
}
