/*
 * Switches a window in and out of full-screen and immersive mode, and detects display cutouts. On
 * SDK O and above, whether a cutout exists is decided per manufacturer: RomHelper.getRomName picks
 * one of the UnderPCutoutUtils probes. On P and above, the cutout geometry comes from window
 * insets and is kept in the shared static cutoutRect. openFullScreenMode sets the full-screen
 * flag, then the cutout mode, then the immersive system UI bits. exitFullScreenMode clears the
 * flag and resets every visibility bit. Screen width and height are read once and cached in static
 * fields.
 */
package com.didi.map.sdk.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.didi.dimina.container.ui.statusbar.CutoutModeHelper;
import com.didi.map.sdk.fullscreen.listener.CheckCutoutListener;
import com.didi.map.sdk.fullscreen.listener.GetPCutoutRectListener;

import java.util.List;

public class FullscreenUtils {
    /**
     * Pixel size cache filled by getScreenWidth; zero means not read yet, and screenHeight stays
     * zero until getScreenWidth has run once.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static final String logTag = "lcyDisplayCutout";

    public static void log(String message) {
        logMessage(message);
    }

    /**
     * 打印日志
     * @param message
     */
    public static void logMessage(String message) {
    }

    /**
     * Cached top-edge cutout rect. Null means either not fetched yet or no such cutout, and
     * fetchCutoutRect cannot tell these apart, so it queries again while the cache is null.
     */
    public static Rect cutoutRect;

    /**
     * 记录刘海的Rect
     * @param inRect
     * @return
     */
    public static Rect setCutoutRect(Rect inRect) {
        cutoutRect = inRect;
        return cutoutRect;
    }

    /**
     * 检查是否是带刘海，Android P以下通过厂商接口判断
     * @param activity
     * @param checkCutoutListener
     */
    public static void checkCutout(Activity activity, boolean isFullScreen, CheckCutoutListener checkCutoutListener) {
        // The result is delivered only through the listener, so a null listener makes the call a
        // no-op.
        if (checkCutoutListener == null) {
            return;
        }
        // Below O no vendor probe runs and false is reported synchronously on the calling thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            checkCutoutListener.onCheckCutout(false);
            return;
        }
        // getRomName never returns null, so this switch cannot throw; an empty or unlisted name
        // falls to default and reports false.
        String romName = RomHelper.getRomName();
        switch (romName) {
            case RomHelper.HUAWEI:
                // With isFullScreen true, the HUAWEI and XIAOMI probes also call vendor
                // flag-setting methods, and they report whether that step succeeded.
                checkCutoutListener.onCheckCutout(UnderPCutoutUtils.hasHuaweiCutout(activity, activity.getWindow(), isFullScreen));
                break;
            case RomHelper.VIVO:
                checkCutoutListener.onCheckCutout(UnderPCutoutUtils.hasVivoCutout(activity));
                break;
            case RomHelper.OPPO:
                checkCutoutListener.onCheckCutout(UnderPCutoutUtils.hasOppoCutout(activity));
                break;
            case RomHelper.XIAOMI:
                checkCutoutListener.onCheckCutout(UnderPCutoutUtils.hasXiaomiCutout(activity, activity.getWindow(), isFullScreen));
                break;
            default:
                checkCutoutListener.onCheckCutout(false);
                break;
        }
    }

    /**
     * 获取顶边为0的刘海Rect，结果会被缓存
     * @param activity
     * @param getPCutoutRectListener
     */
    public static void fetchCutoutRect(Activity activity, GetPCutoutRectListener getPCutoutRectListener) {
        // A cached rect is reported at once on the calling thread. The listener must not be null,
        // because both this path and the insets callback call it directly.
        if (cutoutRect != null) {
            getPCutoutRectListener.onGetCutoutRect(cutoutRect);
            return;
        }
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The listener goes on the root view and replaces any insets listener set there before; it
        // runs on every insets dispatch, not just once.
        View targetView = contentView.getRootView();
        // Below P nothing is registered, so the listener is called only when a rect was already
        // cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            targetView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rectList = displayCutout.getBoundingRects();
                        if (rectList != null && rectList.size() > 0) {
                            for(Rect tmpRect : rectList) {
                                log(tmpRect.toString());
                                // Only a rect touching the top edge counts, and the first match
                                // wins; for example, from rects (0,0,300,80) and (0,2260,300,2340)
                                // the first is taken.
                                if (tmpRect.top == 0) {
                                    setCutoutRect(tmpRect);
                                    getPCutoutRectListener.onGetCutoutRect(tmpRect);
                                    // Handing the insets on to the view's own handling keeps the
                                    // default inset processing that a custom listener would
                                    // otherwise replace.
                                    return v.onApplyWindowInsets(insets);
                                }
                            }
                        }
                    }
                    // No cutout, or none at the top edge, clears the cache and reports null, so
                    // the next call registers again.
                    setCutoutRect(null);
                    getPCutoutRectListener.onGetCutoutRect(null);
                    return v.onApplyWindowInsets(insets);
                }
            });
        }

    }


    /**
     * Activity是否是刘海屏
     * @param activity
     * @return
     */
    public static boolean hasCutout(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Probes as if full screen, so on HUAWEI and XIAOMI this query may also apply vendor
        // window flags.
        return hasCutoutInWindow(activity, activity.getWindow(), true);
    }

    /**
     * Same vendor dispatch as checkCutout, but it returns the answer; a null context or window, or
     * SDK below O, gives false.
     */
    public static boolean hasCutoutInWindow(Context context, Window window, boolean isFullScreen) {
        if (context == null || window == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        String romName = RomHelper.getRomName();
        switch (romName) {
            case RomHelper.HUAWEI:
                return UnderPCutoutUtils.hasHuaweiCutout(context, window, isFullScreen);
            case RomHelper.VIVO:
                return UnderPCutoutUtils.hasVivoCutout(context);
            case RomHelper.OPPO:
                return UnderPCutoutUtils.hasOppoCutout(context);
            case RomHelper.XIAOMI:
                return UnderPCutoutUtils.hasXiaomiCutout(context, window, isFullScreen);
            default:
                return false;
        }
    }

    public static void exitFullScreen(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            exitFullScreenMode(activity.getWindow());
        }
    }

    public static void exitFullScreenMode(Window window) {
        int sdk = Build.VERSION.SDK_INT;
        logMessage("exitFullScreenModel Build.VERSION.SDK_INT = " + sdk);
        if (window == null) {
            return;
        }
        // Clears the window flag and sets the visibility to zero in one step, undoing every bit
        // applyImmersiveFlags ORed in.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // The attributes must be passed back through setAttributes for the window to apply the new
        // cutout mode; mode 0 here pairs with mode 1 in openFullScreenMode.
        if (sdk >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            CutoutModeHelper.setCutoutMode(params, 0);
            window.setAttributes(params);
        }
    }

    public static int getScreenWidth(Context context) {
        // Once the width is non-zero it is returned without re-reading, so later rotation or
        // display changes are not seen; for example, a 1080x2340 display stores 1080 and 2340.
        if (screenWidth > 0) return screenWidth;
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = systemService.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        return screenWidth;
    }

    /**
     * @param isFullScreen 为 true 时同时隐藏导航栏
     */
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        if (activity == null) {
            return;
        }

        openFullScreenMode(activity.getWindow(), isFullScreen);
    }

    public static void openFullScreenMode(Window window, boolean isFullScreen) {
        int sdk = Build.VERSION.SDK_INT;
        logMessage("openFullScreenModel Build.VERSION.SDK_INT = " + sdk);
        // The window flag and cutout mode are set on the window first, then the system UI bits on
        // the decor view.
        if (window == null || window.getDecorView() == null) {
            return;
        }
        // 设置全屏标志
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            CutoutModeHelper.setCutoutMode(params, 1);
            window.setAttributes(params);
        }
        applyImmersiveFlags(window.getDecorView(), isFullScreen);
    }

    public static void applyImmersiveFlags(View decorView, boolean isFullScreen) {
        if (decorView == null) {
            return;
        }

        int flags;
        int curVisibility = decorView.getSystemUiVisibility();
        // isFullScreen adds both navigation bits; without it the status bar is hidden but the
        // navigation bar stays.
        flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | (isFullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : 0)
                | (isFullScreen ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0);
        // Bits are only ORed into the current value. A later call with isFullScreen false
        // therefore leaves navigation-hiding bits from an earlier true call in place; only
        // exitFullScreenMode clears them.
        curVisibility |= flags;
        decorView.setSystemUiVisibility(curVisibility);
    }
}
