/*
 * Builds a device code as the MD5 of the Android ID, IMEI and CPU serial, computed once and then
 * served from a static cache.
 */
package com.didi.kdlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.MD5;
import com.didi.sdk.util.SystemUtil;

public class SecurityUtil {

    public static String cachedDeviceId;
    //获得设备id
    public static String getAndroidId(Context context) {
        return SystemUtil.getAndroidID();
    }

    /**
     * 计算设备码
     */
    public static String getDeviceId(Context context){
        if(!TextUtils.isEmpty(cachedDeviceId)){
            return cachedDeviceId;
        }
        String android_id = getAndroidId(context);
        String cpu = SystemUtil.getCPUSerialno();
        String imei = SystemUtil.getIMEI();
        // Parts are joined as 1_<androidId>2_<imei>3_<cpu> before hashing, and a null part appears
        // as "null" in that string.
        cachedDeviceId = MD5.toMD5("1_" + android_id + "2_" + imei + "3_" + cpu);
        return cachedDeviceId;
    }
}
