/*
 * Copies a map of values into a Hummer page's JavaScript context as a global object, either under
 * a name the caller chooses or under the fixed name "__MFE_PDATA". Both methods return silently if
 * the context, its JS context or the map is null. Otherwise they copy a non-empty string
 * "didipayChannelId" into "trafficSourceChannelId" and then set the map on the JS context. The map
 * is changed in place, so the caller's map also gains the added key.
 */
package com.valrelin.bridge.hummer.regist.param;

import android.text.TextUtils;

import com.didi.hummer.context.HummerContext;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MFERegistParam {

    public static final String globalParamName = "MFEGlobalParam";

    /**
     * The name argument becomes the identifier of the global in the JS context.
     */
    public static void injectNamedParam(HummerContext context, String name, Map<String, Object> mEvent) {
        if (context == null || context.getJsContext() == null || mEvent == null) {
            Map<String, String> logMap = new HashMap<>();
            logMap.put("injectGlobalParam", "inject data failed, hmJSContext not valid.");
            return;
        }
        String data = new Gson().toJson(mEvent);
        Map<String, String> logMap = new HashMap<>();
        logMap.put("injectGlobalParam", "inject data, set __UP_PDATA = " + data);
        // The copy happens only for a non-empty String value, because instanceof rejects null and
        // isEmpty rejects "". For example, {"didipayChannelId":"abc"} gains
        // "trafficSourceChannelId":"abc", while a numeric or empty value leaves the map as it was.
        // An existing "trafficSourceChannelId" is overwritten.
        if (mEvent.containsKey("didipayChannelId") &&
                mEvent.get("didipayChannelId") instanceof String &&
                !TextUtils.isEmpty((String) mEvent.get("didipayChannelId"))) {
            mEvent.put("trafficSourceChannelId", mEvent.get("didipayChannelId"));
        }

        //注入全局变量
        context.getJsContext().set(name, mEvent);
    }

    /**
     * Does the same work as injectNamedParam but always under the global name "__MFE_PDATA".
     */
    public static void injectPData(HummerContext context, Map<String, Object> mEvent) {
        if (context == null || context.getJsContext() == null || mEvent == null) {
            Map<String, String> logMap = new HashMap<>();
            logMap.put("injectGlobalParam", "inject data failed, hmJSContext not valid.");
            return;
        }
        String data = new Gson().toJson(mEvent);
        Map<String, String> logMap = new HashMap<>();
        logMap.put("injectGlobalParam", "inject data, set __UP_PDATA = " + data);
        if (mEvent.containsKey("didipayChannelId") &&
                mEvent.get("didipayChannelId") instanceof String &&
                !TextUtils.isEmpty((String) mEvent.get("didipayChannelId"))) {
            mEvent.put("trafficSourceChannelId", mEvent.get("didipayChannelId"));
        }

        //注入全局变量
        context.getJsContext().set("__MFE_PDATA", mEvent);
    }

}
