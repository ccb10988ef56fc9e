/*
 * Assembles analytics attributes for the payment flow and sends events to the Omega SDK and, for
 * most overloads, to RavenUtils as well. The two checkChannelId methods report a channel-id error
 * event when no channel id can be found, and several branches skip the web activity context.
 * Attribute maps are built in layers: getMapWithPrePayId reads the live pay params from
 * DidipayServiceManger or falls back to the params cached in DidipayCache. getOmegaAttrs adds
 * display state from DidipayCache, and trackBiometricEvent adds biometric fields on top.
 * getChannelId and getUtmInfo take values from the params' utm object first and from extInfo
 * second.
 */
package com.didi.didipay.pay.util;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.service.DidipayServiceManger;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

@Keep
public class OmegaUtils {

    private final static String TAG = "OmegaUtils";

    /**
     * 检查channelId并上报
     */
    public static void checkChannelId(String name, AbsParams params) {
        // Every exception in this method is swallowed, so a reporting failure never reaches the
        // caller.
        try {
            Map<String, Object> objMap = new HashMap<>();
            if (!TextUtils.isEmpty(name)) {
                objMap.put("context_name", name);
            }
            // This branch runs when params carry extInfo entries or a utm object. The else branch
            // covers null params and params with neither.
            if (params != null &&
                    (!CollectionUtil.isEmpty(params.extInfo) || params.getUtmInfo() != null)) {
                Map<String, String> extInfo = params.extInfo;
                String channelId = OmegaUtils.getChannelId(params);
                if (TextUtils.isEmpty(channelId)) {
                    // If extInfo is non-empty but has no sourceUrl, the web activity context
                    // returns without reporting. If extInfo is empty, the event is sent even for
                    // that context, because only a utm object led here.
                    if (!CollectionUtil.isEmpty(extInfo)) {
                        String sourceUrl = extInfo.get("sourceUrl");
                        if (!TextUtils.isEmpty(sourceUrl)) {
                            objMap.put("source_url", sourceUrl);
                            // Removing sourceUrl changes the caller's params.extInfo, so a later
                            // call with the same params no longer sees it.
                            extInfo.remove("sourceUrl");
                        } else if (TextUtils.equals(name, "com.didi.didipay.web.DidipayWebActivity")) {
                            // web页面不上报
                            return;
                        }
                    }
                    if (params instanceof DDPSDKPayParams) {
                        String out_trade_no = ((DDPSDKPayParams) params).out_trade_no;
                        if (!TextUtils.isEmpty(out_trade_no)) { // 塞入out_trade_no
                            objMap.put("out_trade_no", out_trade_no);
                        }
                    }
                    // The event carries context_name, source_url and out_trade_no, each only when
                    // it was found.
                    trackEvent("tech_fin_pay_channel_id_error", objMap);
                }
            } else {
                if (TextUtils.equals(name, "com.didi.didipay.web.DidipayWebActivity")) {
                    // web页面不上报
                    return;
                }
                if (params instanceof DDPSDKPayParams) {
                    String out_trade_no = ((DDPSDKPayParams) params).out_trade_no;
                    if (!TextUtils.isEmpty(out_trade_no)) { // 塞入out_trade_no
                        objMap.put("out_trade_no", out_trade_no);
                    }
                }

                // empty_params marks that neither extInfo nor a utm object was available.
                objMap.put("empty_params", "true");
                trackEvent("tech_fin_pay_channel_id_error", objMap);
            }
        } catch (Exception ignored) {}
    }

    /**
     * 检查channelId并上报
     */
    public static void checkChannelId(String name, Map<String, String> params, String webUrl) {
        try {
            Map<String, Object> objMap = new HashMap<>();
            if (!TextUtils.isEmpty(name)) {
                objMap.put("context_name", name);
            }
            if (!TextUtils.isEmpty(webUrl)) {
                // 携带了channelId先过滤
                if (DidipayUrlUtils.checkTargetInUrl("channelId", webUrl)) {
                    return;
                }
                objMap.put("web_url", webUrl);
            }
            // Null or empty params are reported as empty_params, unless the caller is the web
            // activity.
            if (CollectionUtil.isEmpty(params)) {
                if (TextUtils.equals(name, "com.didi.didipay.web.DidipayWebActivity")) {
                    // web页面不上报
                    return;
                }
                objMap.put("empty_params", "true");
                trackEvent("tech_fin_pay_channel_id_error", objMap);
                return;
            }
            String channelId = getChannelIdFromMap(params);
            if (TextUtils.isEmpty(channelId)) {
                String sourceUrl = params.get("sourceUrl");
                if (!TextUtils.isEmpty(sourceUrl)) {
                    objMap.put("source_url", sourceUrl);
                    // As in the other overload, the caller's map loses its sourceUrl entry.
                    params.remove("sourceUrl");
                } else if (TextUtils.equals(name, "com.didi.didipay.web.DidipayWebActivity")) {
                    // web页面不上报
                    return;
                }
                trackEvent("tech_fin_pay_channel_id_error", objMap);
            }
        } catch (Exception ignored) {}
    }

    /**
     * 获取channelId
     */
    public static String getChannelId(AbsParams params) {
        // Starts from an empty string and returns it when params is null or neither source gives a
        // value.
        String channelId = "";
        if (params != null) {
            if (params.getUtmInfo() != null) {
                channelId = params.getUtmInfo().getChannelId();
            }
            // ext中查找
            if (params != null && params.extInfo != null) {
                // extInfo is read only when the utm object is absent or gave an empty value, so
                // the utm value wins when both exist.
                if (TextUtils.isEmpty(channelId)) { // 如果没取到对象值，从ext中取
                    channelId = getChannelIdFromMap(params.extInfo);
                }
            }
        }
        return channelId;
    }

    /**
     * 从Map中取出channelId
     */
    private static String getChannelIdFromMap(Map<String, String> params) {
        return getValueFromMap(params, "channelId");
    }

    /**
     * 以Omega打点为例，包含pre_pay_id的任何打点
     */
    public static HashMap<String, Object> getMapWithPrePayId() {
        // Only the live pay params branch adds prepay_id, and it puts whatever the utm channel id
        // is, even empty. The cached-params fallback adds channelId only when non-empty, through
        // setTrackMap. Both branches then copy extInfo in.
        HashMap<String, Object> objectMap = new HashMap<>();
        DDPSDKPayParams params = DidipayServiceManger.getPayParams();
        if (params != null) {
            objectMap.put("prepay_id", params.prepay_id);
            // 补充utm信息
            if (params.getUtmInfo() != null) {
                objectMap.put("channelId", params.getUtmInfo().getChannelId());
            }
            DidiPayCollectionUtil.putAllStringInObject(objectMap, params.extInfo);
        } else if (DidipayCache.getInstance().getParams() != null){
            AbsParams absParams = DidipayCache.getInstance().getParams();
            if (absParams.getUtmInfo() != null) {
                setTrackMap(objectMap, "channelId", absParams.getUtmInfo().getChannelId());
            }
            DidiPayCollectionUtil.putAllStringInObject(objectMap, absParams.extInfo);
        }
        return objectMap;
    }

    // 组装新的埋点
    public static HashMap<String, Object> getOmegaAttrs() {
        // The four display and activity values are put after the base map, so they replace any
        // same-named keys that came from extInfo.
        HashMap<String, Object> objectMap = getMapWithPrePayId();
        objectMap.put("display_secretfreepay", DidipayCache.getInstance().getContractShowStatus());
        objectMap.put("display_balance", DidipayCache.getInstance().getChangeViewShowStatus());
        objectMap.put("display_secretfreepay_discount", DidipayCache.getInstance().getAgreementDiscountType());
        objectMap.put("activity_id", DidipayCache.getInstance().getActivityId());
        return objectMap;
    }

    public static HashMap<String, Object> getOmegaAttrs(HashMap<String, Object> objectMap) {
        HashMap<String, Object> attrs = getMapWithPrePayId();
        // Order matters here: caller entries override the base attributes, and the four cache
        // values then override the caller's.
        attrs.putAll(objectMap);
        attrs.put("display_secretfreepay", DidipayCache.getInstance().getContractShowStatus());
        attrs.put("display_balance", DidipayCache.getInstance().getChangeViewShowStatus());
        attrs.put("display_secretfreepay_discount", DidipayCache.getInstance().getAgreementDiscountType());
        attrs.put("activity_id", DidipayCache.getInstance().getActivityId());
        return attrs;
    }

    public static void trackBiometricEvent(String event, HashMap<String, Object> objectHashMap, AbsParams absParams) {
        // Each step can replace keys set before it. objectHashMap is merged last, so a caller can
        // override even device_type, pay_type and scene.
        HashMap<String, Object> attrs = getOmegaAttrs();
        if (absParams != null) {
            if (absParams.getUtmInfo() != null) {
                setTrackMap(attrs, "channelId", absParams.getUtmInfo().getChannelId());
            }
            setTrackMap(attrs, absParams.extInfo);
        }
        attrs.put("device_type", "0");
        attrs.put("pay_type", "1");
        if (!TextUtils.isEmpty(DidipayCache.getInstance().getBioScene())) {
            attrs.put("scene", DidipayCache.getInstance().getBioScene());
        }
        if (objectHashMap != null && objectHashMap.size() > 0) {
            attrs.putAll(objectHashMap);
        }
        trackEvent(event, attrs);
    }

    public static Map<String, String> getUtmInfo(AbsParams absParams) {
        String utmSource = "";
        String utmMedium = "";
        String utmCampaign = "";
        String channelId = "";
        // Each utm field falls back to its key in extInfo only when the utm object is missing or
        // left the field empty. The returned map always has the four keys.
        if (absParams != null && absParams.getUtmInfo() != null) {
            utmSource = absParams.getUtmInfo().getApp();
            utmMedium = absParams.getUtmInfo().getScene();
            utmCampaign = absParams.getUtmInfo().getChannel();
        }
        channelId = getChannelId(absParams);
        if (absParams != null && absParams.extInfo != null) {
            if (TextUtils.isEmpty(utmSource)) {
                utmSource = getValueFromMap(absParams.extInfo, "utmSource");
            }
            if (TextUtils.isEmpty(utmMedium)) {
                utmMedium = getValueFromMap(absParams.extInfo, "utmMedium");
            }
            if (TextUtils.isEmpty(utmCampaign)) {
                utmCampaign = getValueFromMap(absParams.extInfo, "utmCampaign");
            }
        }
        Map<String, String> utmInfo = new HashMap<>();
        utmInfo.put("utmSource", utmSource);
        utmInfo.put("utmMedium", utmMedium);
        utmInfo.put("utmCampaign", utmCampaign);
        utmInfo.put("channelId", channelId);
        return utmInfo;
    }

    private static String getValueFromMap(Map<String, String> map, String key) {
        // Returns an empty string for a null or empty map, a missing key, or an empty value, so
        // callers can test the result with TextUtils.isEmpty alone.
        if (map != null && map.size() > 0) {
            String value = map.get(key);
            return (value == null || TextUtils.isEmpty(value)) ? "" : value;
        }
        return "";
    }

    /**
     * The two overloads that take a content string go to Omega only; the other overloads also
     * forward the event to RavenUtils.
     */
    public static void trackEvent(String key, String content,
                                  Map<String, Object> params) {
        Omega.trackEvent(key, content, params);
    }

    public static void trackEvent(String key, String content) {
        Omega.trackEvent(key, content, null);
    }

    public static void trackEvent(String event) {
        Omega.trackEvent(event);
        RavenUtils.trackEvent(event);
    }

    public static void trackEvent(String event,
                                  Map<String, Object> params) {
        Omega.trackEvent(event, params);
        RavenUtils.trackEvent(event, params);
    }

    public static void trackEvent(String event, String firstKey, String firstValue) {
        Map<String, Object> temp = new HashMap<>();
        temp.put(firstKey, firstValue);
        // Sends an empty content string with a one-entry map built from the key and value.
        Omega.trackEvent(event, "", temp);
        RavenUtils.trackEvent(event, temp);
    }

    /**
     * Copies every entry of value into temp, overwriting equal keys. Does nothing when either map
     * is null.
     */
    public static void setTrackMap(Map<String, Object> temp, Map<String, String> value) {
        if (temp != null && value != null) {
            temp.putAll(value);
        }
    }

    /**
     * Empty or null values are skipped rather than stored, so an existing entry for the key is
     * left in place.
     */
    public static void setTrackMap(Map<String, Object> temp, String key, String value) {
        if (temp == null) {
            return;
        }
        if (!TextUtils.isEmpty(value)) {
            temp.put(key, value);
        }
    }

    /**
     * This method and the ones below pass straight through to the Omega SDK.
     */
    public static void setOmegaDebugMode(boolean debugMode) {
        Omega.setDebugModel(debugMode);
    }

    public static void putGlobal(String omegaKey, Object omegaValue) {
        Omega.putGlobalKV(omegaKey, omegaValue);
    }

    public static void removeGlobal(String omegaKey) {
        Omega.removeGlobalKV(omegaKey);
    }

    public static void stopSession() {
        Omega.stopSession();
    }

    public static void startSession() {
        Omega.startSession();
    }
}
