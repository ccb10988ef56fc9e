/*
 * Reads screen size, density, orientation, rotation and status bar height from the context's
 * resources and window manager, and converts between px, dp and sp. getScreenSize is the hub:
 * getScreenWidth, getScreenHeight, getSmallestScreenWidthDp and isShortAspectScreen all derive
 * from it, and isLargeScreen builds on getSmallestScreenWidthDp. When isTargetSdk35Plus holds,
 * getScreenSize replaces the resource display metrics with the current window bounds minus system
 * bar insets, so every dependent method follows that switch. The converters round half up by
 * adding 0.5 before truncating to int.
 */
package com.didi.safety.onesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * 获取屏幕宽度(根据当前方向，获得屏幕的宽度)
     *
     * @return 屏幕宽度px值
     */
    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * 获取屏幕高度(根据当前方向，获得屏幕的高度)
     *
     * @return 屏幕高度px值
     */
    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /**
     * 安全获取屏幕宽度&高度(根据当前方向，获得屏幕的宽度&高度)
     *
     * @return 安全获取到的屏幕宽度&高度px值 [0]:宽度 [1]:高度
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // Default values are widthPixels and heightPixels from resources. They are returned
        // unchanged below API 35, or when the app targets below 35.
        int result[] = new int[]{
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
        };
        if (!isTargetSdk35Plus(context)) {
            return result;
        }
        // API 35 及以上：按当前窗口边界减去系统栏计算
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The result uses the current window's bounds rather than the display's. Example: bounds
        // 1080x2400 with an 80 px status bar on top and a 60 px navigation bar at the bottom give
        // {1080, 2260}.
        WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
        Rect rect = windowMetrics.getBounds();
        Insets bars = windowMetrics.getWindowInsets()
                .getInsets(WindowInsets.Type.systemBars());
        result[0] = rect.width() - bars.left - bars.right;
        result[1] = rect.height() - bars.top - bars.bottom;
        return result;
    }

    /**
     * 获取设备的旋转角度
     *
     * @param window Window实例
     * @return 设备的旋转角度值
     */
    public static int getRotation(Window window) {
        return window.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度 px
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimen by name. If the resource is missing the id is 0, and the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Flyme OS 4 上状态栏高度取两倍
        if (isFlymeOs4()) {
            // Doubles the resource height only when isFlymeOs4 reports true. Otherwise the
            // resource value is returned as is.
            statusBarHeight = 2 * statusBarHeight;
        }
        return statusBarHeight;
    }

    /**
     * 获取当前设备的最小宽度的DP值(屏幕方向改变宽度不变的)
     *
     * @return 当前设备的最小宽度的DP值
     */
    public static int getSmallestScreenWidthDp(Context context) {
        if (!isTargetSdk35Plus(context)) {
            return context.getResources().getConfiguration().smallestScreenWidthDp;
        }
        // API 35 及以上：按屏幕尺寸计算最小宽度
        int[] size = getScreenSize(context);
        // Example: size {1080, 2260} at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392
        // dp. This truncates instead of rounding, unlike the converters below.
        return (int) (Math.min(size[0], size[1]) / getDensity(context));
    }

    /** A tablet-sized screen: its smallest width is 600 dp or more. */
    public static boolean isLargeScreen(Context context) {
        return getSmallestScreenWidthDp(context) >= 600;
    }

    /**
     * 是否运行在 Android 15 (API level 35) 及以上，且 targetSdkVersion 也不低于 35
     *
     * @param context 上下文环境
     * @return 是否满足条件
     */
    public static boolean isTargetSdk35Plus(Context context) {
        // Both the running platform and the app's targetSdkVersion must be 35 or more. A null
        // context yields false, so the older resource-based paths are used.
        return Build.VERSION.SDK_INT >= 35
                && context != null && context.getApplicationInfo().targetSdkVersion >= 35;
    }

    /**
     * 系统版本为4.4.4时，根据系统内部版本号判断是否为Flyme OS 4
     *
     * @return 是否是flyme4
     */
    public static boolean isFlymeOs4() {
        boolean isFlyme4 = false;
        // Any OS version other than "4.4.4" returns false without reading build strings.
        if ("4.4.4".equals(WsgSecInfo.osVersion())) {
            String sys_ver_incremental = Build.VERSION.INCREMENTAL; //获取系统内部版本号
            String sys_ver_display = Build.DISPLAY; //获取系统显示内部版本号
            // INCREMENTAL is used whenever it is non-empty. DISPLAY, with a space-separated
            // marker, is checked only as a fallback.
            if (!TextUtils.isEmpty(sys_ver_incremental)) {
                isFlyme4 = sys_ver_incremental.contains("Flyme_OS_4");
            } else {
                isFlyme4 = sys_ver_display.contains("Flyme OS 4");
            }
        }
        return isFlyme4;
    }

    /**
     * 获取当前屏幕是垂直还是水平
     *
     * @return 垂直 true
     */
    public static boolean isPortrait(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获得屏幕的方向,垂直还是水平
     * refer to Configuration.{@link Configuration#orientation}
     *
     * @param context 上下文环境
     * @return 以屏幕为标准的垂直还是水平
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 是否是短线屏（竖直方向的比例小于等于1.8 的为短线屏）
     */
    public static boolean isShortAspectScreen(Context context) {
        try {
            int[] size = getScreenSize(context);
            float width = size[0];
            float height = size[1];
            // Example: 1080x2260 gives a ratio of 2.09, which is not short; 1080x1920 gives 1.78,
            // which is short. Zero or negative width, or any exception from getScreenSize, gives
            // false.
            if (width > 0 && (height / width) <= 1.8F) {
                return true;
            }
        } catch (Throwable e) {
            //ignore
        }
        return false;
    }

    // =========================== 手机各种单位转换 ===========================

    /**
     * 根据手机的分辨率从 PX(像素) 的单位 转成为 SP(放大像素)
     *
     * @param pxValue px值
     * @return sp值
     */
    public static int pxToSp(Context context, float pxValue) {
        float scale = getDisplayMetrics(context).scaledDensity;
        // Example: 44 px at scaledDensity 2.75 gives 16.0 + 0.5, truncated to 16 sp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从sp(放大像素) 根据其字体大小在系统设置中是有所变化
     *
     * @param spValue sp值
     * @return px值
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp值(虚拟像素) 的单位 转成为 px(像素)
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = getDisplayMetrics(context).density;
        // Example: 125 dp at density 2.75 gives 343.75 + 0.5, truncated to 344 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px值(像素) 的单位 转成为 dp值(虚拟像素)
     *
     * @param pxValue px值
     * @return dp值
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = getDisplayMetrics(context).density;
        return (int) (pxValue / scale + 0.5f);
    }
}
