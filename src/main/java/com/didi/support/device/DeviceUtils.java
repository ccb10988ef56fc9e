package com.didi.support.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The device IMEI, or "" when the platform does not give it out (no permission, no telephony,
     * or an OS that no longer exposes it to apps).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }
}
