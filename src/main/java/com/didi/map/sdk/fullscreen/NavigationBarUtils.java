/*
 * Finds and caches the system navigation bar height in pixels. A device counts as having an
 * on-screen bar only when it has neither a permanent menu key nor a back key.
 */
package com.didi.map.sdk.fullscreen;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class NavigationBarUtils {

    public static int navigationBarHeight;

    public static boolean hasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey & !hasBackKey;
    }

    public static int getNavigationBarHeight(Context context) {
        // A zero result is not cached, so a device with hardware keys, or one without the
        // resource, repeats the lookup on every call.
        if (navigationBarHeight > 0) return navigationBarHeight;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                navigationBarHeight = res.getDimensionPixelSize(resId);
            }
        }
        return navigationBarHeight;
    }
}
