/*
 * Static accessors for device details. Model comes from WsgSecInfo and IMEI from DeviceUtils,
 * while the Xiaomi and SD-card checks read Build and Environment directly.
 */
package com.didi.thanos.weex.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.didi.support.device.DeviceUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * 手机设备 获取工具类
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 是否是小米手机
     *
     * @return
     */
    public static boolean isMIPhone() {
        // Matches on the manufacturer case-insensitively, or on a model starting with "MI" or
        // "mi". A model such as "Mi..." matches only through the manufacturer check.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || getModel().startsWith("MI")
                || getModel().startsWith("mi");
    }

    /**
     * 检查SD卡是否挂载在手机中
     *
     */
    public static boolean isSdcardMounted() {
        try {
            final String state = Environment.getExternalStorageState();
            // A card that is still being checked or is mounted read-only also counts as mounted.
            // Any throwable from the query reports false.
            return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)
                    || Environment.MEDIA_CHECKING.equalsIgnoreCase(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 获取当前手机的IMEI
     *
     */
    public static String getIMEI(Context context) {
        return DeviceUtils.getImei(context);
    }

    /**
     * 获取设备的型号
     *
     * @return
     */
    public static String getModel() {
        return WsgSecInfo.model();
    }
}
