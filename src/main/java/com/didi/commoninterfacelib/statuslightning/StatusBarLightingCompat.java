package com.didi.commoninterfacelib.statuslightning;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon tone of a screen.
 */
public final class StatusBarLightingCompat {

    /**
     * The lighting implementation for this platform: a NoneLightningCompatImpl before Android 6,
     * where the status bar cannot be tinted.
     */
    public static Object createLightingImpl() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                ? new com.didi.commoninterfacelib.statuslightning.impl.NoneLightningCompatImpl()
                : new StatusBarLightingCompat();
    }

    /**
     * Paints the status bar in color; light makes its icons dark, for a light background.
     */
    public static void setStatusBarBgLightning(Activity activity, boolean light, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Sets only the tone of the status bar icons, keeping its colour: light makes them dark.
     */
    public static void setStatusBarLightning(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
