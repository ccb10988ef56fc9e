/*
 * Names the device manufacturer as a cached lowercase string to compare against the constants
 * here. It also reads system properties by reflection on android.os.SystemProperties.
 */
package com.didi.map.sdk.fullscreen;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RomHelper {

    public static final String UNKNOWN = "unknown";
    public static final String HUAWEI = "huawei";
    public static final String XIAOMI = "xiaomi";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String SMARTISAN = "smartisan";
    public static final String MEIZU = "meizu";
    public static final String ROM_360 = "360";
    public static final String SAMSUNG = "samsung";

    public static String romName;

    /**
     * 获取小写的手机厂商名称 如 huawei xiaomi oppo
     * @return
     */
    public static String getRomName() {
        // The cache is refilled while it is empty, so an empty manufacturer is re-read on each
        // call; the result is never null, and for example "HUAWEI" becomes "huawei" and matches
        // HUAWEI.
        if (TextUtils.isEmpty(romName)) {
            romName = Build.MANUFACTURER;
            romName = TextUtils.isEmpty(romName) ? "" : romName.toLowerCase();
        }
        return romName;
    }

    public static String getSystemProperty(String property) {
        String value = "";
        try {
            // Each listed reflective failure leaves value empty, so callers cannot tell a missing
            // property from a failed lookup; other runtime exceptions propagate.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String)get.invoke(c.newInstance(), property);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {

        }
        return value;
    }

}
