package com.didichuxing.dfbasesdk.utils;

import android.content.res.Resources;

/** Resource helpers. */
public class ResUtils {

    /** dp to px. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A colour of the app's resources. */
    public static int getColor(int colorRes) {
        return com.didichuxing.dfbasesdk.AppContextHolder.getAppContext().getResources().getColor(colorRes);
    }

    /** The window's display rotation (Surface.ROTATION_0 .. ROTATION_270). */
    public static int getScreenRotation(android.view.Window window) {
        return com.didi.safety.onesdk.util.DisplayUtils.getRotation(window);
    }

    /** The activity's orientation (Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE). */
    public static int getScreenOrientation(android.app.Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
