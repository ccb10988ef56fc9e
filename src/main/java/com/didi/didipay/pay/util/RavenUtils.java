/*
 * Wraps the Raven SDK under one application id. init sets the SDK up once with risk parameters and
 * user config, and the other methods report events, errors and request traces. Request payloads
 * are serialized with a shared Gson and passed through DidipaySMUtils.encryptSm4 before they are
 * attached. createSmTrack is called before a request, and its returned track is passed to
 * trackRequest together with the response.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.raven.RavenSdk;
import com.didi.raven.model.RavenRequestTrack;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.omega.sdk.Omega;
import com.google.gson.Gson;
import com.valrelin.function.util.MFETrackUtil;

import java.util.HashMap;
import java.util.Map;

public class RavenUtils {
    /**
     * Application id passed with every RavenSdk call in this class.
     */
    private static final String aid = "YOUR_RAVEN_AID";
    private static final Gson GSON = new Gson();

    /**
     * 初始化
     */
    public static void init(Context context) {
        String sdkVersion = "0.8.1";
        try {
            // RavenSdk is initialized only once, even if init runs again.
            if (!RavenSdk.isInit()) {
                RavenSdk.init(context);
            }
            if (MFETrackUtil.isTrackEnabled(aid)) {
                Map<String, String> sdkParams = DidipayRiskUtil.getRiskParams();
                // The risk parameters are copied into a new map, so adding the version key leaves
                // the original map untouched.
                HashMap<String, String> sdkPlugParams = new HashMap<>(sdkParams); // 新建一个用于sdk埋点的参数
                sdkPlugParams.put("x-sdk-version", TextUtils.isEmpty(sdkVersion) ? "unKnow" : sdkVersion);
                RavenSdk.getInstance().setAttrs(aid, sdkPlugParams);
                setRavenConfig(context);
                // Config is applied now and again 3000 ms later on the main thread. The phone,
                // Omega id and uid read at that later point replace the ones read now.
                new Handler(Looper.getMainLooper()).postDelayed(() -> setRavenConfig(context), 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void setRavenConfig(Context context) {
        try {
            Map<String, String> configMap = new HashMap<>();
            configMap.put("aid", aid);
            // A missing phone is reported as unKnow, while uid is left out entirely when it is
            // empty.
            configMap.put("p", TextUtils.isEmpty(DidipayCommUtils.getPhone()) ? "unKnow" : DidipayCommUtils.getPhone());
            configMap.put("oid", Omega.getOmegaId());
            String uid = OneLoginFacade.getStore().getUid();
            if (!TextUtils.isEmpty(uid)) {
                configMap.put("uid", uid);
            }
            RavenSdk.getInstance().setConfig(aid, configMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void trackError(String origin, Exception e, Map<String, Object> extra) {
        RavenSdk.getInstance().trackError(aid, origin, e, extra);
    }

    public static void trackEvent(String event, Map<String, Object> extra) {
        RavenSdk.getInstance().trackEvent(aid, event, extra);
    }

    public static void trackEvent(String event) {
        RavenSdk.getInstance().trackEvent(aid, event, null);
    }

    // start request
    public static RavenRequestTrack createSmTrack(String url, Object params) {
        Map<String, Object> extra = new HashMap<>();
        // The request body is stored in the track as an encrypted JSON string under req.
        String req = DidipaySMUtils.encryptSm4(GSON.toJson(params));
        extra.put("req", req);
        return new RavenRequestTrack(url, extra);
    }

    public static void trackRequest(RavenRequestTrack ravenTrack, Object responseParams) {
        Map<String, Object> extra = new HashMap<>();
        String resp = DidipaySMUtils.encryptSm4(GSON.toJson(responseParams));
        extra.put("resp", resp);
        // Completes the track from createSmTrack, adding the encrypted response under resp and
        // passing an empty string as the second argument.
        ravenTrack.track(aid, "", extra);
    }

    public static void trackRequestError(String url, Map<String, Object> requestParams, int httpCode, Object response) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("r_url", url);
        extra.put("r_http_code", httpCode);
        extra.put("r_type", "requestError");
        Map<String, Object> requestExtra = new HashMap<>();
        requestExtra.put("req", DidipaySMUtils.encryptSm4(GSON.toJson(requestParams)));
        extra.put("r_params", requestExtra);
        extra.put("r_trace_id", "");
        Map<String, Object> responseExtra = new HashMap<>();
        responseExtra.put("resp", DidipaySMUtils.encryptSm4(GSON.toJson(response)));
        extra.put("r_response", responseExtra);
        // The url is the error origin and, with ' requestError' appended, also the message.
        // Request and response are nested as encrypted maps under r_params and r_response.
        RavenSdk.getInstance().trackError(aid, url, url + " requestError", extra);
    }
}
