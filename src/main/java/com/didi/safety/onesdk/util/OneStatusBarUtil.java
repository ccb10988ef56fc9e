/*
 * Configures a Window's status bar. setStatusBar makes the bar transparent, lays content out
 * beneath it and sets the icon shade. The other methods reuse it or flip single flags on the decor
 * view. Every method ignores a null window.
 */
package com.didi.safety.onesdk.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar of the session pages: transparent over the page, dark or light icons. */
public class OneStatusBarUtil {

    /** Transparent status bar drawn over the page; light: dark icons on a light page. */
    public static void setStatusBar(Window window, boolean delNotchHeight, boolean light) {
        if (window == null) {
            return;
        }
        // The translucent flag would make the system draw its own background behind the bar. It is
        // cleared and bar-background drawing is turned on so that the transparent color set next
        // takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all UI-visibility flags, so any flag set earlier on the decor view is dropped.
        window.getDecorView().setSystemUiVisibility(flags);
        // Display-cutout modes exist from API 28; NEVER keeps the window out of the notch area.
        if (delNotchHeight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(params);
        }
    }

    public static void setStatusBar(Window window, boolean light) {
        setStatusBar(window, false, light);
    }

    /** Same as setStatusBar, for pages that keep the bar's own height above their content. */
    public static void setStatusBarCompat(Window window, boolean delNotchHeight, boolean light) {
        setStatusBar(window, delNotchHeight, light);
        if (window != null) {
            // Clears only the fullscreen-layout bit, so the content starts below the bar while the
            // stable and light bits stay.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Reads the current flags and changes only the light bit, unlike setStatusBar, which
        // overwrites them all.
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarStyle(Window window, boolean light) {
        setStatusBar(window, false, light);
    }

    public static void applyStatusBarStyle(Window window, boolean light) {
        setStatusBar(window, false, light);
    }

    /** type 1: dark icons, anything else: light icons. */
    public static void setStatusBarMode(Window window, int type) {
        setLightStatusBar(window, type == 1);
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }
}
