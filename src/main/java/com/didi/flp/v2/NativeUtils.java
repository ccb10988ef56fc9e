/*
 * Static entry points that hand work to Java services: plain and forced logging through
 * StringUtils, event tracking through OmegaSDK, Apollo toggle lookup, the NLP query interval,
 * bad-GPS fused location and its history, and a link query around a point. ApolloToggleNative
 * reads a toggle's allow flag and copies its experiment parameters as strings. It first reads the
 * public field mParamMap by reflection and falls back to calling getAllParam(). Only when both
 * attempts fail does it track an error event and force a log.
 */
package com.didi.flp.v2;

import android.text.TextUtils;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.scene_loc_fusion.BadGPSFusion;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.EmptyExperiment;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 供JNI调用
 */
@SuppressWarnings("unused")
public class NativeUtils {

    public static void logNative(String logText) {
        StringUtils.log(logText);
    }

    /**
     * A null or empty event name returns without tracking anything. Attributes are attached only
     * when the map is non-empty, so a null attr still tracks a bare event.
     */
    public static void omegaNative(String event, Map<String, String> attr) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        Event ev = new Event(event);
        if (attr != null && attr.size() > 0) {
            ev.putAllAttrs((Map) attr);
        }
        OmegaSDK.trackEvent(ev);
    }

    public static void forceLogNative(String logText) {
        StringUtils.forceLog(logText);
    }

    public static ApolloToggleNative apolloNative(String toggleName) {
        return new ApolloToggleNative(toggleName);
    }

    public static void updateNlpQueryInterval(long interval) {
        NLPManager.getInstance().setPostInterval(interval);
    }

    public static GPSInternalWrapper getBadGpsFuseLoc() {
        return BadGPSFusion.getInstance().getFusedLocation();
    }

    /**
     * The point and radius are turned into four meter bounds by getMeterBounds in the "gcj"
     * system. If that returns null, this method returns null without querying.
     */
    public static LinkBrief[] queryFishbone(double gcj02Lng, double gcj02Lat, int radius) {
        int [] meters = CoordinateUtils.getMeterBounds(gcj02Lng, gcj02Lat, radius, "gcj");
        if (meters != null) {
            // Each call builds a new FishboneQuery and passes bounds elements 0 to 3 in order,
            // plus a fixed 100.
            return new FishboneQuery().queryLinks(meters[0], meters[1], meters[2], meters[3], 100);
        }
        return null;
    }

    public static void clearBadGpsFuseHistory() {
        BadGPSFusion.getInstance().clearHistory();
    }

    public static class ApolloToggleNative {

        /**
         * Copied from toggle.allow() before any experiment check, so it is set even when params
         * stays empty.
         */
        public boolean allow;
        public Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        ApolloToggleNative(String toggleName) {
            IToggle toggle = Apollo.getToggle(toggleName);
            IExperiment experiment = toggle.getExperiment();
            allow = toggle.allow();
            // An EmptyExperiment carries no parameters, so params stays empty and no error is
            // reported.
            if (experiment instanceof EmptyExperiment ) {
                return;
            }

            StringBuilder getExperimentError = new StringBuilder();

            boolean needTryGetAllParam = false;
            // 尝试通过反射 获取属性 mParamMap 的值
            try {
                Class<?> experimentClass = experiment.getClass();
                // getField finds public fields only, so a non-public mParamMap throws
                // NoSuchFieldException. The catch below records it and turns on the getAllParam
                // fallback.
                Field field= experimentClass.getField("mParamMap");
                field.setAccessible(true);
                Object object = field.get(experiment);
                if (object instanceof Map) {
                    Map<Object, Object> mParamMap = (Map<Object, Object>) object;
                    if (mParamMap != null) {
                        Set<Map.Entry<Object, Object>> set = mParamMap.entrySet();
                        // Keys are kept as they are, and values pass through String.valueOf, so a
                        // null value is stored as the string "null".
                        for (Map.Entry entry : set) {
                            ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                } else {
                    needTryGetAllParam = true;
                    getExperimentError.append("Experiment.mParamMap not instanceof Map; ");
                }
            } catch (Exception e) {
                needTryGetAllParam = true;
                // A null exception message is appended as "null;".
                getExperimentError.append(e.getMessage() + ";");
            }

            // 尝试通过反射 调用 getAllParam 获取值，成功则不再上报异常
            if (needTryGetAllParam) {
                try {
                    Class<?> experimentClass = experiment.getClass();
                    Method method = experimentClass.getMethod("getAllParam");
                    method.setAccessible(true);
                    Object object = method.invoke(experiment);
                    if (object instanceof Map) {
                        Map<Object, Object> mParamMap = (Map<Object, Object>) object;
                        if (mParamMap != null) {
                            Set<Map.Entry<Object, Object>> set = mParamMap.entrySet();
                            for (Map.Entry entry : set) {
                                ((Map) params).put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        // Clearing the flag only after a Map comes back suppresses the error
                        // report for this toggle.
                        needTryGetAllParam = false;
                    } else {
                        getExperimentError.append("Experiment.getAllParam() return object not instanceof Map; ");
                    }
                } catch (Exception e) {
                    getExperimentError.append(e.getMessage() + ";");
                }
            }

            // The flag is still set only when both reflective paths failed. The reason then holds
            // the messages from both attempts, in order.
            if (needTryGetAllParam) {
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("reason", getExperimentError.toString());
                OmegaSDK.trackEvent("tech_locsdk_get_apollo_exception", errorInfo);
                StringUtils.forceLog("[ERROR] : get apollo exception : " + getExperimentError.toString());
            }
        }
    }
}
