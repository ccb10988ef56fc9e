package com.didi.express.ps_foundation.core.webview;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Status bar colour of the app's simple web screens.
 */
final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Paints the status bar in a colour given as "#RRGGBB". */
    static void setStatusBarColor(Activity activity, String color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.parseColor(color));
    }
}
