/*
 * Reads screen width and height and the status and navigation bar heights, and caches each in a
 * static field. A cached value is reused once it is positive, and a zero result is read again on
 * the next call. Further methods set the status bar icon mode, either through platform window
 * flags or through vendor-specific reflection. Immersion resizes a view on every global layout to
 * the visible window frame plus the status bar height. When the view grows past the cached screen
 * height, Immersion raises that shared value and sets immersive to false.
 */
package com.didi.express.ps_foundation.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class UIUtils {

    public static String TAG = "UIUtils";
    /*屏幕高度*/
    public static int screenHeight;
    /*屏幕宽度*/
    public static int screenWidth;
    /*状态栏高度*/
    public static int statusBarHeight;
    /*底部Navigation漂浮区高度*/
    public static int navigationBarHeight;
    /*App Window区域是否铺满全屏，默认是，但如果Activity的Layout过高会导致当前结果为否*/
    public static boolean immersive = true;

    /**
     * 默认为true
     *
     * @param immersive 当前Activity的Layout是否全屏
     */
    public static void setImmersive(boolean immersive) {
        UIUtils.immersive = immersive;
    }

    /**
     * 计算DP px值
     */
    public static int dpToPx(Context context, float value) {
        // applyDimension returns a float, and the cast truncates it. Example: 1.5dp at density
        // 2.625 is 3.9375, which gives 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }

    /**
     * 通过反射获取系统dimen尺寸
     */
    public static int getSystemDimen(Resources resources, String dimenName) {
        // Stays 0 when the lookup throws or the id is not positive, so callers cannot tell a
        // failure from a zero-size dimen.
        int statusHeight = 0;
        try {
            // Loads the internal R$dimen class by reflection, reads the named field's value and
            // parses it as a resource id; any exception is printed and swallowed.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String height = clazz.getField(dimenName).get(object).toString();
            int resourceId = Integer.parseInt(height);
            if (resourceId > 0) {
                statusHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return statusHeight;
    }

    /*获取底部区域高度，并将结果缓存*/
    public static int getNavigationBarHeight(Resources res) {
        // Only a positive value counts as cached, so a 0 result repeats the reflective lookup on
        // every call.
        if (navigationBarHeight > 0) {
            return navigationBarHeight;
        }
        navigationBarHeight = getSystemDimen(res, "navigation_bar_height");
        return navigationBarHeight;
    }

    /**
     * 计算屏幕高度, 并将结果缓存
     */
    public static int readScreenHeight(Context context) {
        // Cached once positive. setScreenHeight and Immersion can later replace the value, and
        // this method then returns theirs without re-reading the display.
        if (screenHeight <= 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.
                    WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取屏幕尺寸
     */
    public static Rect getScreenRect(Context context) {
        // Both sizes come from the caches, so the rect reflects the first reading or any later
        // override.
        return new Rect(0, 0, readScreenWidth(context), readScreenHeight(context));
    }

    /**
     * 计算屏幕宽度, 并将结果缓存
     */
    public static int readScreenWidth(Context context) {
        if (screenWidth <= 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.
                    WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 获取状态栏高度, 并将结果缓存
     */
    public static int getStatusBarHeight(Context context) {
        // A null context returns whatever is cached, which is 0 if nothing was read yet.
        if (statusBarHeight > 0 || context == null) {
            return statusBarHeight;
        }
        // getIdentifier returns 0 when the platform dimen is absent, and the cache then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 是否全屏
     */
    public static boolean isImmersive() {
        return immersive;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        // Does not read the display; stays 0 until readScreenHeight or setScreenHeight runs.
        return screenHeight;
    }

    /**
     * Immersive Status Bar需要主动设置屏幕高度
     */
    public static void setScreenHeight(int screenHeight) {
        UIUtils.screenHeight = screenHeight;
    }

    /**
     * Set the theme's selectable item background on the view
     */
    public static void setSelectableBackground(@NonNull Context context, @NonNull View view) {
        TypedValue outValue = new TypedValue();
        // resolveRefs true makes resourceId hold the resolved drawable reference that
        // setBackgroundResource needs.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue,
                true);
        view.setBackgroundResource(outValue.resourceId);
    }

    /**
     * 通过M方式设置状态栏
     */
    public static void setLightStatusBar(final Window window, boolean light) {
        // Delegates only to the API 23 path; the vendor-specific methods below are not called from
        // here.
        setLightStatusBarM(window, light);
    }

    /**
     * Meizu，非常规反射
     */
    public static boolean setMeizuLightStatusBar(Window window, boolean dark) {
        boolean result = false;
        // A null window returns false with no change; true is returned only if every reflective
        // step succeeds.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Reads the flag bit from a static field through a null receiver, then sets or
                // clears it in the window's params. The params must be written back with
                // setAttributes to take effect.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Miui，非常规反射
     */
    public static void setMiuiLightStatusBar(Window window, boolean dark) {
        // window must be non-null, since getClass runs outside the try.
        Class clazz = window.getClass();
        try {
            Class miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

            int darkModeFlag = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").
                    getInt(miuiLayoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Passes darkModeFlag as the second argument in both cases, and either darkModeFlag or
            // 0 as the first, depending on dark.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(23)
    public static void setLightStatusBarM(Window window, boolean light) {
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and
        // translucent status is off, hence this order.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Read-modify-write keeps every other visibility bit as it was and toggles only bit
        // 0x2000.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (light) {
            systemUiVisibility |= 0x2000;
        } else {
            systemUiVisibility &= ~0x2000;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Immersive status bar extension.
     * 通过ViewTreeObserver感知Layout变化，按可见区域调整View高度
     */
    public static class Immersion {

        public View view;
        /**
         * Starts at 0, so the first layout pass always writes the height.
         */
        public int lastHeight;
        public ViewGroup.LayoutParams layoutParams;

        public Immersion(View view) {
            this.view = view;
            // Read once here; every later layout callback reuses this captured value.
            final int statusBarHeight = UIUtils.getStatusBarHeight(view.getContext());
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayout(statusBarHeight));
            // applyHeight writes into these params, so the view must already have layout params
            // when Immersion is constructed.
            layoutParams = this.view.getLayoutParams();
        }

        /**
         * Activity设置前状态
         */
        public static void setupActivity(Activity activity) {
            // Caching the screen height first gives applyHeight a positive value to compare
            // against.
            UIUtils.setLightStatusBar(activity.getWindow(), /*默认黑色*/true);
            UIUtils.readScreenHeight(activity);
        }

        public final int computeHeight(int statusBarHeight) {
            Rect rc = new Rect();
            view.getWindowVisibleDisplayFrame(rc);
            // Example: a visible frame with top 63 and bottom 2000 and a 63px status bar gives
            // 1937 + 63 = 2000.
            return rc.bottom - rc.top + statusBarHeight;
        }

        public final void onLayout(int statusBarHeight) {
            int newHeight = computeHeight(statusBarHeight);
            applyHeight(newHeight);
        }

        public final void applyHeight(int newHeight) {
            // Requests layout only on change. requestLayout triggers another global layout
            // callback, and an unchanged height must stop there.
            if (newHeight != lastHeight) {
                layoutParams.height = newHeight;
                view.requestLayout();
                lastHeight = newHeight;
            }
            // Example: cached 2000 and newHeight 2100 raise the cache to 2100 and set immersive
            // false. With a cache of 0 or newHeight ≤ 2000, nothing changes.
            if (UIUtils.getScreenHeight() <= 0 || newHeight <= UIUtils.getScreenHeight()) {
                return;
            }
            /*高度超过已记录的屏幕高度时，更新屏幕高度并标记为非全屏*/
            UIUtils.setScreenHeight(newHeight);
            UIUtils.setImmersive(false);
        }
    }

}
