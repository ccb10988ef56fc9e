package com.didi.nav.driving.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar related utility class.
 */

public class StatusBarUtils {

    /**
     * Cached height in pixels; 0 means it has not been looked up or was not found, so the lookup
     * repeats until it gets a positive value.
     */
    public static int statusBarHeight;
    /**
     * Toggles the light status bar flag of the view, optionally adding the layout fullscreen flag.
     *
     * @param view the view to update
     * @param flag true clears the light status bar flag, false sets it
     * @param isFullscreen true to also add the layout fullscreen flag
     */
    public static void setLightStatusBarMode(View view, boolean flag, boolean isFullscreen) {
        // A null view is ignored.
        if (view != null) {
            int vis = view.getSystemUiVisibility();
            if (isFullscreen) {
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            // flag true clears the light-status-bar flag, giving light icons; false sets it,
            // giving dark icons.
            if (flag) {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(vis);
        }
    }


    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        // Looks up the platform's status_bar_height dimension by name; identifier 0 means it is
        // not defined and the height stays 0.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
        }
        return statusBarHeight;
    }

    public static void setWhiteStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isStatusBarSupported()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(Color.WHITE);
        // false sets the light-status-bar flag, so dark icons stay visible on the white bar.
        setLightStatusBarMode(window.getDecorView(), false, false);
    }

    /**
     * Uses translucent status bar to occupy screen.
     *
     * @param activity target activity
     */
    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatusMode(activity, false);
    }

    /**
     * Sets a translucent status bar and chooses whether the status bar
     * contents use light mode or dark mode.
     *
     * @param activity    target activity
     * @param lightMode   true means to use light mode, which has white text,
     *                    otherwise false means to use dark mode, which has black text.
     */

    public static void setTranslucentStatusMode(Activity activity, boolean lightMode) {
        if (activity == null) {
            return;
        }
        if (!isStatusBarSupported()) {
            return;
        }
        applyTranslucentStatus(activity, lightMode);
    }

    /**
     * Always true, so the support checks in the callers never return early.
     */
    public static boolean isStatusBarSupported() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyTranslucentStatus(Activity activity, boolean lightMode) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // The translucent flag is cleared and system bar backgrounds are drawn so that
        // setStatusBarColor takes effect; the transparent colour plus LAYOUT_FULLSCREEN lets
        // content extend under the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Replaces all existing visibility flags instead of OR-ing them; setLightStatusBarMode
        // then adds to this value.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        setLightStatusBarMode(window.getDecorView(), lightMode, true);
    }
}
