/*
 * Detects display cutouts through vendor classes, system features, a global setting and system
 * properties; FullscreenUtils calls it on SDK O and above. With isFullScreen true, the Huawei and
 * Xiaomi checks go on to invoke vendor flag-adding methods, and they return whether that step
 * succeeded instead of the plain detection result. Reflective failures are caught and reported as
 * false.
 */
package com.didi.map.sdk.fullscreen;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class UnderPCutoutUtils {
    public static final String TAG = "lcyUnderPCutout";
    /**
     * Bit 0x10000, passed to addHwFlags by useHuaweiCutout.
     */
    public static final int FLAG_HW_CUTOUT = 65536;
    public static final int FEATURE_VIVO_CUTOUT = 0x00000020;

    public static final int FLAG_8 = 0x00000008;
    /**
     * Bits ORed for addExtraFlags: hasXiaomiCutout passes 0x100|0x200|0x400 = 0x700, and
     * useXiaomiCutout passes 0x100|0x200 = 0x300.
     */
    public static final int FLAG_256 = 0x00000100;
    public static final int FLAG_512 = 0x00000200;
    public static final int FLAG_1024 = 0x00000400;

    public static void log(String message) {
    }

    /**
     * 检测华为机型设备是否使用了刘海屏
     *
     * @return 是否带有刘海屏
     */
    public static boolean hasHuaweiCutout(Context context, Window window, boolean isFullScreen) {
        boolean hasNotch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method; for a static method, reflection
            // ignores the class object given as receiver.
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
            if (hasNotch) {
                log("UnderPCutoutUtils hasHuaweiHasCutout true");
                // In full-screen the result becomes whether addHwFlags succeeded, so a failure
                // there reports no cutout even when one was detected.
                if (isFullScreen) {
                    hasNotch = useHuaweiCutout(window);
                    log("UnderPCutoutUtils useHuaweiHasCutout :" + hasNotch);
                }
            }
        } catch (Exception e) {
            // Exceptions count as no cutout; other Throwables, such as Errors, are rethrown
            // unchanged.
            hasNotch = false;
        } catch (Throwable e) {
            throw e;
        }
        return hasNotch;
    }

    public static boolean useHuaweiCutout(Window window) {
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built around the window's own attributes object and given
            // FLAG_HW_CUTOUT; any reflective failure returns false.
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_HW_CUTOUT);
        } catch (Exception e) {
            log("useHuaweiHasCutout Exception e = " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 判断 vivo 手机是否有刘海屏
     *
     * @param context：上下文对象
     * @return 是否有刘海屏
     */
    public static boolean hasVivoCutout(Context context) {
        boolean NOTCH_IN_SCREEN = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is called statically with bit 0x20; any exception leaves the answer
            // false.
            NOTCH_IN_SCREEN = (boolean) get.invoke(ftFeature, FEATURE_VIVO_CUTOUT);
        } catch (Exception e) {

        }
        return NOTCH_IN_SCREEN;
    }


    /**
     * 判断 OPPO 手机是否有刘海屏
     *
     * @param context：上下文对象
     * @return 是否有刘海屏
     */
    public static boolean hasOppoCutout(Context context) {
        boolean cutOut = false;
        // Only the system feature decides the result; the property read afterward just feeds the
        // log call.
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            cutOut = true;
            log("getOppoHasCutout heteromorphism = " + RomHelper.getSystemProperty("ro.oppo.screen.heteromorphism"));
        }
        return cutOut;
    }


    /**
     * 是否有刘海
     *
     * @param context
     * @return true: 有 false：没有
     */
    public static boolean hasXiaomiCutout(Context context, Window window, boolean isFullScreen) {
        // A global setting of force_black equal to 1 returns false before the property is read; a
        // missing setting defaults to 0.
        if (Settings.Global.getInt(context.getContentResolver(),
                "force_black",
                0) == 1) {
            log("UnderPCutoutUtils hasXiaomiHasCutout force_black true");
            return false;
        }
        String miNotch = RomHelper.getSystemProperty("ro.miui.notch");
        // The property must be non-empty and equal 1 as an integer; for example, "1" passes and
        // "0" returns false.
        if (!TextUtils.isEmpty(miNotch) && Integer.valueOf(miNotch) == 1) {
            log("UnderPCutoutUtils hasXiaomiHasCutout true");
            if (isFullScreen) {
                // A failure to add the three extra flags is ignored; the answer comes from
                // useXiaomiCutout, which adds 0x300 again and reports whether that call succeeded.
                try {
                    Method method = Window.class.getMethod("addExtraFlags", new Class[]{int.class});
                    method.invoke(window, FLAG_256 | FLAG_512 | FLAG_1024);
                } catch (Exception e) {
                }
                boolean useCutout = useXiaomiCutout(window);
                log("UnderPCutoutUtils useXiaomiHasCutout :" + useCutout);
                return useCutout;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for a null window or any reflective failure, and true once addExtraFlags has
     * been invoked.
     */
    public static boolean useXiaomiCutout(Window window) {
        if (window == null) {
            return false;
        }
        try {
            Method method = Window.class.getMethod("addExtraFlags", new Class[]{int.class});
            method.invoke(window, FLAG_256 | FLAG_512);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


}
