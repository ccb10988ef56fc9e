/*
 * Exposes experiment toggles to JS as four static methods. Two methods call the Apollo SDK
 * directly: getAsyncToggle asks it asynchronously and returns an allow flag plus experiment
 * parameters through a JS callback on the UI thread, and getHitGroup reads the group name
 * synchronously. The other two, isApolloAllowed and readApolloParam, go through an
 * ExperimentService obtained from ServiceLoader. Empty experiment names short-circuit to fixed
 * fallbacks, without calling the SDK or the service.
 */
package com.didi.hummerx.comp;

import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.utils.UIThreadUtil;
import com.didi.ph.foundation.service.experiment.ExperimentService;
import com.didi.ph.serviceloader.ServiceLoader;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IAsyncToggleCallback;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.ToggleResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Apollo
 *
 */
@Component("Apollo")
public class HMXApollo {

    /**
     * 获取异步实验组
     *
     * @param experimentName 实验名称
     */
    @JsMethod("getAsyncToggle")
    public static void getAsyncToggle(String experimentName,
                                      HashMap<String, String> options,
                                      int connectTimeout,
                                      int readTimeout,
                                      final JSCallback jsCallback) {
        // 输入参数校验
        if (jsCallback == null) {
            // Without a callback there is nowhere to deliver the result, so the SDK is not called
            // at all.
            return;
        }

        if (TextUtils.isEmpty(experimentName)) {
            // An empty name is answered immediately with code 0 and an empty map, the same shape
            // as a not-allowed result.
            jsCallback.call(0, new HashMap<>());
            return;
        }

        if (options == null) {
            // The SDK call receives an empty map rather than null when JS passed no options.
            options = new HashMap<>();
        }

        // Both timeouts are multiplied by 1000 before reaching the SDK, so a JS value of 3 arrives
        // as 3000.
        Apollo.getToggleAsync(experimentName, options, connectTimeout * 1000, readTimeout * 1000, new IAsyncToggleCallback() {
            @Override
            public void onResult(ToggleResult toggleResult) {
                JSONObject tempData = new JSONObject();
                boolean tempResult = false;

                // When no toggle comes back, the result stays false and the data stays an empty
                // JSON object, so JS still gets code 0 and {}.
                if (toggleResult != null && toggleResult.getToggle() != null) {
                    tempResult = toggleResult.getToggle().allow();

                    if (toggleResult.getToggle().getExperiment() != null) {
                        tempData = toggleResult.getToggle().getExperiment().getParamsJson();
                    }
                }

                final JSONObject data = tempData;
                final boolean result = tempResult;

                // The JS callback is invoked on the UI thread, independent of the thread the SDK
                // uses to deliver onResult.
                UIThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        Type type = new TypeToken<Map<String, Object>>() {
                        }.getType();
                        // The JSONObject is converted to a plain Map by serialising it and
                        // reparsing it with Gson; the first argument is 1 when the toggle allows,
                        // otherwise 0.
                        jsCallback.call(result ? 1 : 0, new Gson().fromJson(data.toString(), type));
                    }
                });
            }
        });
    }


    /**
     * 获取实验组
     *
     * @param experimentName 实验名称
     * @return 实验组名称
     */
    @JsMethod("getHitGroup")
    public static String getHitGroup(String experimentName) {
        // Returns an empty string both for an empty name and when the toggle is missing, not
        // allowed, or carries no experiment.
        if (TextUtils.isEmpty(experimentName)) {
            return "";
        }
        IToggle tempIToggle = Apollo.getToggle(experimentName);
        if (tempIToggle != null
                && tempIToggle.allow()
                && tempIToggle.getExperiment() != null) {
            return tempIToggle.getExperiment().getGroupName();
        }
        return "";
    }


    /**
     * 定制：当前业务是否有权限命中实验
     */
    @JsMethod("isApolloAllowed")
    public static boolean isApolloAllowed(String experimentName) {
        if (TextUtils.isEmpty(experimentName)) {
            return false;
        }
        // Unlike the other toggle methods, this check asks the ExperimentService, not the Apollo
        // SDK directly.
        ExperimentService experimentService = ServiceLoader.getService(ExperimentService.class);
        return experimentService.hasExperiment(experimentName);
    }


    /**
     * 获取实验参数
     */
    @JsMethod("readApolloParam")
    public static Object readApolloParam(String experimentName, String paramName, Object defaultValue) {
        if (TextUtils.isEmpty(experimentName) || TextUtils.isEmpty(paramName)) {
            // An empty experiment or parameter name returns the caller's default unchanged,
            // without consulting the service.
            return defaultValue;
        }
        ExperimentService experimentService = ServiceLoader.getService(ExperimentService.class);
        return experimentService.getParam(experimentName, paramName, defaultValue);
    }

}
