/*
 * Sets status bar color and icon contrast through window flags and decor-view system UI bits, and
 * converts dp and reads the status bar height. setWhiteStatusBar and the translucent path both end
 * in setStatusBarStyle, which edits the decor view's current visibility bits. The height is cached
 * in statusBarHeight, except when getRomName equals HUAWEI, where it is read again on each call.
 */
package com.didi.map.sdk.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 多版本状态栏管理
 */
@SuppressWarnings("unused")
public final class StatusBarUtils {

    /**
     * Height in pixels; zero means not read yet or resource not found.
     */
    public static int statusBarHeight;

    /**
     * 设置状态栏模式
     *
     * @param view
     * @param isTextWhite
     * @param isStable
     */
    public static void setStatusBarStyle(View view, boolean isTextWhite, boolean isStable) {
        if (view == null) return;
        // Starts from the view's current bits so flags set elsewhere survive. isStable only adds
        // the layout-fullscreen bit, and false leaves it as it was. isTextWhite true clears the
        // light-status-bar bit, and false sets it.
        int visibility = view.getSystemUiVisibility();
        if (isStable)
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // StatusBar 字体颜色
        visibility = isTextWhite
                ? visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        view.setSystemUiVisibility(visibility);
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {

        // On HUAWEI the cache is skipped and the resource is read each time; elsewhere the first
        // non-zero value is kept.
        if (statusBarHeight > 0 && !RomHelper.getRomName().equals(RomHelper.HUAWEI)) {
            return statusBarHeight;
        }

        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }

    /**
     * 设置 白色Status Bar
     */
    public static void setWhiteStatusBar(Activity activity) {
        if (activity == null || !isStatusBarSupported()) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) return;
        // A white background is paired with isTextWhite false, which sets the light-status-bar bit
        // for dark icons; isStable false keeps the existing layout bits.
        window.setStatusBarColor(Color.WHITE);
        setStatusBarStyle(window.getDecorView(), false, false);
    }

    /**
     * 透明 Status Bar 黑色文字
     *
     * @param activity 需要设置沉浸式 Status Bar 的 Activity
     */
    public static void enableTranslucentStatusBar(Activity activity) {
        enableTranslucentStatusBar(activity, false);
    }

    /**
     * 透明 Status Bar
     *
     * @param activity    需要设置沉浸式 Status Bar 的 Activity
     * @param isTextWhite true->白色Status Bar文字
     *                    false->黑色Status Bar文字
     */
    public static void enableTranslucentStatusBar(Activity activity,
                                                  boolean isTextWhite) {
        // isStatusBarSupported always returns true, so only a null activity stops the call.
        if (activity == null || !isStatusBarSupported()) {
            return;
        }

        applyTranslucentStatusBar(activity, isTextWhite);
    }

    public static boolean isStatusBarSupported() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyTranslucentStatusBar(Activity activity,
                                                 boolean isTextWhite) {
        Window window = activity.getWindow();
        if (window == null) return;
        // The translucent flag must be off and the system-bar-backgrounds flag on for
        // setStatusBarColor to take effect.
        window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This replaces all earlier visibility bits with just these two, so setStatusBarStyle has
        // to run after it to add the text color bit; calling them in the reverse order would lose
        // that bit.
        window.getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        window.setStatusBarColor(Color.TRANSPARENT);
        setStatusBarStyle(window.getDecorView(), isTextWhite, true);
    }
}
