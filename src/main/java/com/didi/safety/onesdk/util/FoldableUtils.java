/*
 * Reports device form factors. isTablet applies the same 600 dp smallest-width threshold as
 * DisplayUtils.isLargeScreen, and isFoldable checks two vendor-specific system feature strings.
 * Either method returns false if a lookup throws.
 */
package com.didi.safety.onesdk.util;

import android.content.Context;

public class FoldableUtils {

    public static boolean isTablet(Context context) {
        try {
            return DisplayUtils.getSmallestScreenWidthDp(context) >= 600;
        } catch (Throwable e) {
            // do nothing
        }
        return false;
    }

    public static boolean isFoldable(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.samsung.android.hardware.display.foldable") ||
                    context.getPackageManager().hasSystemFeature("com.microsoft.device.doublelayer");
        } catch (Throwable e) {
            // do nothing
        }
        return false;
    }

}
