package com.didi.hawaii.mapsdk.gesture;

import android.content.res.Resources;

/**
 * Screen-unit helpers of the map gestures.
 */
public class Utils {

    /** dp to pixels at the system display density. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
