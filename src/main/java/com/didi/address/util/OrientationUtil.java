package com.didi.address.util;

import android.app.Activity;

/**
 * Sets the screen orientation of an address page.
 */
public final class OrientationUtil {

    private OrientationUtil() {
    }

    /** orientation is one of ActivityInfo.SCREEN_ORIENTATION_*. */
    public static void setOrientation(Activity activity, int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
