/*
 * Reports analytics from Hummer scripts through MFETracker in three forms: events, errors and
 * network requests. Each method either parses JSON strings into maps with the shared Gson or wraps
 * bodies through DidipaySMUtils.encryptSm4. It then calls the matching MFETracker method with the
 * platform string as the first argument. trackEvent also merges in prepay-id data and the ext_info
 * of the current pay params.
 */
package com.didi.didipay.hummer.track;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.service.DidipayServiceManger;
import com.didi.didipay.pay.util.DidiPayCollectionUtil;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.google.gson.Gson;
import com.valrelin.bridge.hummer.regist.clazz.MFETracker;

import java.util.HashMap;
import java.util.Map;

@Component("DDPHummerAnalytics")
public class DidiPayTrack {
    /**
     * One Gson instance is shared by the static methods; trackError and trackEvent use it to parse
     * the JSON strings sent from JS.
     */
    private static Gson gson = new Gson();

    /**
     * trackRequest:
     * <p>
     * Tracks a network request; request and response bodies are SM4-encrypted before being reported.
     */
    @JsMethod("trackRequest")
    public static void trackRequest(@NonNull String url, @Nullable String result,
                                    @Nullable String request, @Nullable String response,
                                    @NonNull long requestTime, @NonNull long responseTime,
                                    @NonNull int statusCode, @NonNull String platform) {
        // Each body goes into a single-entry map, under the key "req" or "resp". The value stored
        // is the result of encryptSm4, not the raw text.
        Map reqData = new HashMap<>();
        reqData.put("req", DidipaySMUtils.encryptSm4(request));
        Map respData = new HashMap<>();
        respData.put("resp", DidipaySMUtils.encryptSm4(response));
        MFETracker.trackRequest(platform, url, result, reqData, respData, requestTime, responseTime, statusCode);
    }


    /**
     * trackError:
     * <p>
     * Tracks an error code together with the error and extra parameters parsed from JSON.
     */
    @JsMethod("trackError")
    public static void trackError(@NonNull String errorCode, @Nullable String errJsonStr,
                                  @Nullable String extraMsg, @NonNull String platform) {
        // Gson returns null for a null string, so an absent extraMsg reaches MFETracker as a null
        // map. The error JSON is parsed straight into an Exception object.
        Map map = gson.fromJson(extraMsg, Map.class);
        MFETracker.trackError(platform, errorCode, gson.fromJson(errJsonStr, Exception.class), map);
    }


    /**
     * trackEvent:
     * <p>
     * Tracks an event with its parameters, the prepay id and the pay params' ext_info.
     */
    @JsMethod("trackEvent")
    public static void trackEvent(String eventName, String eventParamsJsonStr, String platform) {
        // The map starts from the prepay-id map so those entries go with every event. The JS
        // parameters are merged into it next.
        Map map = OmegaUtils.getMapWithPrePayId();
        Map tempMap = gson.fromJson(eventParamsJsonStr, Map.class);
        DidiPayCollectionUtil.putAll(map, tempMap);
        AbsParams params = DidipayServiceManger.getPayParams();
        // ext_info comes from the live pay params when they are set, and otherwise from the cached
        // params. If neither exists, the key is left out. Because this runs after the merge,
        // map.put replaces any ext_info key the JS params carried.
        if (params != null) {
            map.put("ext_info", DidipayCommUtils.mapToJson(params.extInfo));
        } else {
            if (DidipayCache.getInstance().getParams() != null) {
                map.put("ext_info", DidipayCommUtils.mapToJson(DidipayCache.getInstance().getParams().extInfo));
            }
        }
        MFETracker.trackEvent(platform, eventName, map);
    }
}
