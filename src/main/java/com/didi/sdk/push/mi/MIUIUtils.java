/*
 * Detects a MIUI build by reading two system properties through reflection on
 * android.os.SystemProperties; isMIUI is true when either value is non-empty.
 */
package com.didi.sdk.push.mi;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class MIUIUtils {

    /**
     * 是否是 MIUI 系统
     */
    public static boolean isMIUI() {
        boolean ret = false;
        // Any reflection failure lands in the catch and leaves ret false.
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method getMethod = spClz.getDeclaredMethod("get", String.class);
            String rom = ((String) getMethod.invoke(spClz, "ro.miui.ui.version.code"));
            String name = ((String) getMethod.invoke(spClz, "ro.miui.ui.version.name"));

            if (!TextUtils.isEmpty(rom) || !TextUtils.isEmpty(name)) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

}
