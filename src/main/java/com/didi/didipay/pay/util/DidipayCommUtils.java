/*
 * Static helpers that gather common payment request data: JSON from a map, a device id, the
 * logged-in phone number, an OS brand check and a base parameter map.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DidipayCommUtils {

    public static String mapToJson(Map map) {
        Gson gson = new Gson();
        // A null map serializes as an empty JSON object, "{}".
        if (map == null) {
            return gson.toJson(new HashMap());
        }

        return gson.toJson(map);
    }

    public static String getDdfp(Context context) {
        return WsgSecInfo.deviceId(context);
    }

    public static String getPhone() {
        // Returns an empty string in place of a null or empty stored phone.
        return TextUtils.isEmpty(OneLoginFacade.getStore().getPhone()) ? "" : OneLoginFacade.getStore().getPhone();
    }

    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader ternalApplicationClassLoader = buildExClass.getClassLoader();
            System.out.println("classLoader: " + ternalApplicationClassLoader);
            // The brand is read only when the class came from a loader with no parent; otherwise,
            // or on any reflection failure, the result is false.
            if (ternalApplicationClassLoader != null && ternalApplicationClassLoader.getParent() == null) {
                return "harmony".equals(getOsBrand.invoke(buildExClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static HashMap<String, Object> getCommMap() {
        HashMap<String, Object> map = new HashMap<>();
        // A new map is built on each call, so callers may add their own entries.
        map.put("sdk_version", "0.8.1");

        return map;
    }
}
