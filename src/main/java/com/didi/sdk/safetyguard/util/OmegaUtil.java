/*
 * Builds parameter maps from an ISceneParameters scene and sends analytics events through
 * Omega.trackEvent. generalValues and commonParamV4 combine the scene with SafetyGuardCore's
 * client type and app id into shared fields. The trackNz variants also add shieldType "2.0". The
 * safe_security_center4_* helpers put their own fields in a new map and pass it to traceEventV4 or
 * traceEventV4Click, which merge in the V4 common fields. Each send path catches Exception and
 * logs it through SgLog.e, so a failed event is dropped without the caller seeing an error.
 */
package com.didi.sdk.safetyguard.util;

import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class OmegaUtil {

    private static final String TAG = "OmegaUtil";

    public static Map<String, Object> generalValues(ISceneParameters param) {
        Map<String, Object> value = new HashMap<>();
        // A null scene yields an empty map, without even role and appId. A scene whose
        // getOrderStatus or getPageId returns null throws NullPointerException here, and the try
        // blocks of the senders below catch it.
        if (param != null) {
            value.put("role", SafetyGuardCore.getInstance().getClientType());
            value.put("appId", SafetyGuardCore.getInstance().getAppId());
            value.put("orderId", param.getOrderId());
            value.put("cityId", param.getCityId());
            value.put("bid", param.getBusinessId());
            value.put("carLevel", param.getCarLevel());
            value.put("orderStatus", param.getOrderStatus().value());
            value.put("pageId", param.getPageId().value());
            value.put("isLogin", param.isLogin() ? 1 : 0);
            value.put("token", param.getToken());
        }
        return value;
    }

    public static Map<String, Object> commonParamV4(ISceneParameters param) {
        Map<String, Object> value = new HashMap<>();
        if (param != null) {
            // Several fields go out under two keys: oid and orderId both carry the order id, bid
            // and buid the business id, and point and orderStatus the order status value.
            value.put("oid", param.getOrderId());
            value.put("bid", param.getBusinessId());
            value.put("buid", param.getBusinessId());
            value.put("point", param.getOrderStatus().value());
            value.put("role", SafetyGuardCore.getInstance().getClientType());
            value.put("appId", SafetyGuardCore.getInstance().getAppId());
            value.put("orderId", param.getOrderId());
            value.put("cityId", param.getCityId());
            value.put("carLevel", param.getCarLevel());
            value.put("orderStatus", param.getOrderStatus().value());
            value.put("pageId", param.getPageId().value());
            value.put("isLogin", param.isLogin() ? 1 : 0);
            value.put("token", param.getToken());
            // source is the page id value minus one; for example, a page value of 2 gives source
            // 1.
            value.put("source", param.getPageId().value() - 1);
        }

        return value;
    }

    public static void trackNz(String eventName, ISceneParameters param) {
        try {
            trackNz(eventName, generalValues(param));
        } catch (Exception e) {
            SgLog.e(TAG, "track", e);
        }
    }

    public static void track(String eventName, Map<String, Object> values) {
        try {
            Omega.trackEvent(eventName, values);
            SgLog.d(TAG, eventName);
        } catch (Exception e) {
            SgLog.e(TAG, "track", e);
        }
    }

    public static void trackNz(String eventName, Map<String, Object> values) {
        try {
            // Writes into the caller's map, so the map must be mutable. An unmodifiable map throws
            // UnsupportedOperationException, which is logged, and the event is not sent.
            values.put("shieldType", "2.0");
            Omega.trackEvent(eventName, values);
            SgLog.d(TAG, eventName);
        } catch (Exception e) {
            SgLog.e(TAG, "track", e);
        }
    }

    public static void track(String eventName, ISceneParameters param) {
        try {
            // Unlike trackNz, this path adds no shieldType and logs no debug line.
            Omega.trackEvent(eventName, generalValues(param));
        } catch (Exception e) {
            SgLog.e(TAG, "track", e);
        }
    }

    public static void trackNz(String eventName, ISceneParameters param, Map<String, Object> values) {
        try {
            Map<String, Object> value = generalValues(param);
            // The caller's values are applied after the general ones, so on a shared key such as
            // orderId the caller's value wins.
            value.putAll(values);
            trackNz(eventName, value);
        } catch (Exception e) {
            SgLog.e(TAG, "track", e);
        }
    }

    public static void safe_security_center4_entrance_ck(String entrance, ISceneParameters params) {
        Map<String, Object> value = new HashMap<>();
        value.put("content", entrance);
        traceEventV4("safe_security_center4_entrance_ck", value, params);
    }

    public static void safe_security_center4_home_110_ck(String content, ISceneParameters params) {
        Map<String, Object> value = new HashMap<>();
        value.put("content", content);
        traceEventV4("safe_security_center4_home_110_ck", value, params);
    }

    public static void safe_security_center4_trip_content_ck(String content, ISceneParameters params) {
        Map<String, Object> value = new HashMap<>();
        value.put("content", content);
        traceEventV4("safe_security_center4_trip_content_ck", value, params);
    }

    public static void safe_security_center4_leave_home_sw(int type, int remainTime, ISceneParameters params) {
        Map<String, Object> value = new HashMap<>();
        value.put("time",remainTime);
        traceEventV4("safe_security_center4_leave_home_sw", value, params);
    }

    public static void safe_security_center4_home_sw(int type,ISceneParameters params,int showHigh, NzPsgMainDialog dialog) {
        Map<String, Object> value = new HashMap<>();
        value.put("show_high", showHigh);
        // page is 2 when the dialog's mode is 0 and 1 for any other mode. The dialog is read
        // before the guarded send, so a null dialog throws to the caller.
        value.put("page", dialog.mode == 0 ? 2 : 1);
        traceEventV4("safe_security_center4_home_sw", value, params);
    }

    public static void safe_security_center4_home_tripshare_ck(String content, ISceneParameters params) {
        Map<String, Object> value = new HashMap<>();
        value.put("content", content);
        traceEventV4("safe_security_center4_home_tripshare_ck", value, params);
    }

    public static void safe_security_center4_module_SW(
            int templateId , String title, String module_l1,String module_l2, ISceneParameters params) {
        Map<String, Object> value = new HashMap<>();
        value.put("templateid", templateId);
        value.put("title", title);
        value.put("module_l1", module_l1);
        value.put("module_l2", module_l2);
        traceEventV4("safe_security_center4_module_sw", value, params);
    }

    public static void safe_security_center4_module_CK(int templateId , String title, String module_l1,String module_l2,
                                                        ISceneParameters params, int status) {
        Map<String, Object> value = new HashMap<>();
        value.put("templateid", templateId);
        value.put("title", title);
        value.put("module_l1", module_l1);
        value.put("module_l2", module_l2);
        value.put("status", status);
        traceEventV4Click("safe_security_center4_module_ck", value, params);
    }

    public static void traceEventV4(String eventName, Map<String, Object> values, ISceneParameters param){
        try {
            // Common fields are merged last, so they would overwrite an event-specific key with
            // the same name. None of the helpers above use such a key.
            values.putAll(commonParamV4(param));
            Omega.trackEvent(eventName, values);

        } catch (Exception e) {
            SgLog.e(TAG, "track", e);
        }
    }

    public static void traceEventV4Click(String eventName, Map<String, Object> values, ISceneParameters param){
        try {
            // Does the same merge and send as traceEventV4. The module click helper above is
            // routed here.
            values.putAll(commonParamV4(param));
            Omega.trackEvent(eventName, values);
        } catch (Exception e) {
            SgLog.e(TAG, "track", e);
        }
    }
}
