/*
 * Builds maps of app, device, user and location data for other code to read. App and device values
 * come from WsgSecInfo, and the login token and uid come from OneLoginFacade. Location is
 * delegated to the IMFEInfoService implementation returned by MFESPIUtil. Each call returns a
 * fresh ConcurrentHashMap.
 */
package com.valrelin.function.info;

import android.text.TextUtils;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.valrelin.function.util.MFESPIUtil;
import com.valrelin.service.IMFEInfoService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MFEInfo {

    public static Map<String, Object> getLocationInfo2() {
        return MFESPIUtil.getService(IMFEInfoService.class, null).getLocationInfo();
    }

    public static Map<String, Object> getAppInfo() {
        // String values go through orEmpty because ConcurrentHashMap throws on null values; a
        // missing field becomes "" instead of failing the whole map.
        Map<String, Object> map = new ConcurrentHashMap<>(11);
        map.put("appVersion", orEmpty(WsgSecInfo.appVersionName()));
        map.put("appName", orEmpty(WsgSecInfo.appName()));
        map.put("packageName", orEmpty(WsgSecInfo.packageName()));
        map.put("appVersionCode", WsgSecInfo.appVersionCode());
        map.put("osVersion", orEmpty(WsgSecInfo.osVersion()));
        map.put("model", orEmpty(WsgSecInfo.model()));
        map.put("brand", orEmpty(WsgSecInfo.brand()));
        map.put("networkType", orEmpty(WsgSecInfo.networkType()));
        return map;
    }

    public static Map<String, Object> getUserInfo() {
        Map<String, Object> map = new ConcurrentHashMap<>(2);
        // When no user is logged in, an empty map is returned rather than entries with empty
        // strings.
        if (!OneLoginFacade.getStore().isLoginNow()) {
            return map;
        }
        map.put("token", orEmpty(OneLoginFacade.getStore().getToken()));
        map.put("uid", orEmpty(OneLoginFacade.getStore().getUid()));
        return map;
    }

    /**
     * Maps both null and "" to "", so the result is never null.
     */
    public static String orEmpty(String info) {
        return TextUtils.isEmpty(info) ? "" : info;
    }

}
