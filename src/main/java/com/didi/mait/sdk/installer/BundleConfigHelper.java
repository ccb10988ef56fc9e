/*
 * Resolves a BundleConfig for an app and version, and separately fetches module URLs, delivering
 * every result through a callback. requestBundleConfig always allows the asynchronous fallback and
 * delegates to requestBundleConfigByEnv. That method picks either an HTTP GET whose JSON body
 * wraps the config, or a toggle lookup whose experiment carries the config as a JSON string
 * parameter. The toggle lookup tries the synchronous toggle first and, only when it is not
 * allowed, may query again asynchronously, finishing in handleApolloToggle.
 */
package com.didi.mait.sdk.installer;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.common.CodeCallback;
import com.didi.mait.sdk.common.MTConstant;
import com.didi.mait.sdk.http.HttpCallback;
import com.didi.mait.sdk.http.HttpResult;
import com.didi.mait.sdk.http.HttpUtil;
import com.didi.mait.sdk.http.S3Result;
import com.didi.mait.sdk.utils.LogUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.ToggleResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class BundleConfigHelper {

    public static final String TAG = "BundleConfigHelper";

    @SuppressLint("SwitchIntDef")
    public static void requestBundleConfig(String appId, String appVersion, @Mait.Env int env, @Mait.HostType int hostType,
                                           CodeCallback<BundleConfig> callback) {
        // Passing true means a disallowed synchronous toggle is followed by an asynchronous lookup
        // before the request gives up.
        requestBundleConfigByEnv(appId, appVersion, env, hostType, true, callback);
    }

    @SuppressLint("SwitchIntDef")
    public static void requestBundleConfigByEnv(String appId, String appVersion, @Mait.Env int env, @Mait.HostType int hostType,
                                                boolean isAllowedRequestExperimentSuite,
                                                CodeCallback<BundleConfig> callback) {
        // 环境 2、3 直接通过接口获取配置，其余环境走 apollo
        switch (env) {
            case 2:
                requestBundleConfigWithUrl(MTConstant.getBundleConfigUrl(appId, appVersion, env, hostType),
                        callback);
                break;
            case 3:
                requestBundleConfigWithUrl(MTConstant.getBundleConfigUrl(appId, appVersion, env, hostType),
                        callback);
                break;
            default:
                // Every other env value, including any outside the two cases above, lands here;
                // isAllowedRequestExperimentSuite matters only on this branch, since the URL path
                // ignores it.
                requestBundleConfigWithApollo(appId, appVersion, isAllowedRequestExperimentSuite,
                        callback);
                break;
        }
    }

    /**
     * Finishes the asynchronous lookup with the same outcomes as the synchronous path: SUCCESS
     * with the parsed config, APOLLO_CONFIG_INVALID when parsing throws, APOLLO_CONFIG_NULL
     * without an experiment, and APOLLO_NOT_ALLOWED otherwise. It does not check callback for
     * null, because its only caller here has already rejected a null callback. A disallowed toggle
     * at this point ends the request with no further attempt.
     */
    public static void handleApolloToggle(final CodeCallback callback,
                                          final ToggleResult toggleResult) {
        IToggle toggle = toggleResult.getToggle();
        if (toggle != null && toggle.allow()) {
            LogUtil.d(TAG, "async apollo is allow");
            IExperiment experiment = toggle.getExperiment();
            if (experiment != null) {
                // The config arrives as a JSON string under the "config" parameter, with an empty
                // string when the parameter is absent.
                String strConfig = experiment.getParam("config",
                        "");
                LogUtil.d(TAG, "async apollo strConfig: " + strConfig);
                // Any exception from Gson, such as malformed JSON, becomes APOLLO_CONFIG_INVALID
                // instead of escaping into the async caller.
                try {
                    Gson gson = new Gson();
                    BundleConfig bundleConfig = gson.fromJson(strConfig, BundleConfig.class);
                    callback.onResult(InstallErrorCode.SUCCESS, bundleConfig);
                } catch (Exception e) {
                    LogUtil.d(TAG, "async apollo config is invalid");
                    callback.onResult(InstallErrorCode.APOLLO_CONFIG_INVALID, null);
                }
            } else {
                LogUtil.d(TAG, "async apollo config is null");
                callback.onResult(InstallErrorCode.APOLLO_CONFIG_NULL, null);
            }
        } else {
            LogUtil.d(TAG, "async apollo is not allow");
            callback.onResult(InstallErrorCode.APOLLO_NOT_ALLOWED, null);
        }
    }

    public static void requestBundleConfigWithApollo(String appId, String appVersion, boolean isAllowedRequestExperimentSuite,
                                                     CodeCallback<BundleConfig> callback) {
        // With no callback no result could be delivered, so the whole lookup is skipped, including
        // the asynchronous fallback.
        if (callback == null) {
            return;
        }
        // appId "demo" with version "1.2.3" gives "mait_demo_android_1_2_3"; a null or empty
        // version leaves "mait_demo_android".
        String apolloName = "mait_" + appId + "_android";
        if (!TextUtils.isEmpty(appVersion)) {
            apolloName += "_" + appVersion.replace(".", "_");
        }
        LogUtil.d(TAG, "requestBundleConfigWithApollo, apolloName = " + apolloName);

        IToggle toggle = Apollo.getToggle(apolloName);
        // A null toggle is handled like a disallowed one, so either can lead to the asynchronous
        // fallback below.
        if (toggle != null && toggle.allow()) {
            LogUtil.d(TAG, "sync apollo is allow");
            IExperiment experiment = toggle.getExperiment();
            if (experiment != null) {
                String strConfig = experiment.getParam("config",
                        "");
                LogUtil.d(TAG, "sync apollo strConfig: " + strConfig);
                try {
                    Gson gson = new Gson();
                    BundleConfig bundleConfig = gson.fromJson(strConfig, BundleConfig.class);
                    callback.onResult(InstallErrorCode.SUCCESS, bundleConfig);
                } catch (Exception e) {
                    LogUtil.d(TAG, "sync apollo config is invalid");
                    callback.onResult(InstallErrorCode.APOLLO_CONFIG_INVALID, null);
                }
            } else {
                LogUtil.d(TAG, "sync apollo config is null");
                callback.onResult(InstallErrorCode.APOLLO_CONFIG_NULL, null);
            }
        } else {
            LogUtil.d(TAG, "sync apollo is not allow");
            // When the caller forbids the second query, the disallowed synchronous toggle is final
            // and APOLLO_NOT_ALLOWED is reported at once.
            if (!isAllowedRequestExperimentSuite) {
                LogUtil.d(TAG, "isAllowedRequestExperimentSuite = false, return");
                callback.onResult(InstallErrorCode.APOLLO_NOT_ALLOWED, null);
                return;
            }
            // In this branch the method returns before any result; the callback fires later from
            // handleApolloToggle.
            Apollo.getToggleAsync(apolloName, null, 30000, 30000, result -> handleApolloToggle(callback, result));
        }
    }

    /**
     * This path reports plain codes rather than InstallErrorCode constants: 0 with the unwrapped
     * data on success, and -1 on a network failure or a body that parses to null. A null callback
     * still sends the request but drops the outcome.
     */
    public static void requestBundleConfigWithUrl(String url, CodeCallback<BundleConfig> callback) {
        LogUtil.d(TAG, "requestBundleConfigWithUrl, url = " + url);
        HttpUtil.get(url, new HttpCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.error(TAG, "requestBundleConfigWithUrl, onFailed: " + e);
                if (callback != null) {
                    callback.onResult(-1, null);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    Gson gson = new Gson();
                    TypeToken<HttpResult<BundleConfig>> typeToken = new TypeToken<HttpResult<BundleConfig>>() {
                    };
                    // The config sits in the wrapper's data field; a wrapper whose data is null
                    // still yields code 0 with a null config.
                    HttpResult<BundleConfig> httpResult = gson.fromJson(result, typeToken.getType());
                    if (httpResult != null) {
                        callback.onResult(0, httpResult.data);
                    } else {
                        callback.onResult(-1, null);
                    }
                }
            }
        });
    }

    /**
     * Posts the keys as "urls" with the channel and a fixed isCustom of 1, sends the given referer
     * header, and returns the msg list of the parsed response.
     */
    public static void requestModulesUrls(String baseUrl, String referer, String channel,
                                          List<String> compressKeys, HttpCallback<List<String>> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("referer", referer);
        Map<String, Object> params = new HashMap<>();
        params.put("urls", compressKeys);
        params.put("channel", channel);
        params.put("isCustom", 1);
        HttpUtil.post(baseUrl, headers, params, new HttpCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.error(TAG, "requestModulesUrls onFailed, e: " + e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, "requestModulesUrls onSucceed, result: " + result);
                if (callback != null) {
                    Gson gson = new Gson();
                    S3Result s3Result = gson.fromJson(result, S3Result.class);
                    // A null response, null msg or empty msg all count as failure, so onSuccess
                    // always receives at least one entry.
                    if (s3Result != null && s3Result.msg != null && !s3Result.msg.isEmpty()) {
                        callback.onSuccess(s3Result.msg);
                    } else {
                        callback.onFailure(new RuntimeException("request bundle url failed"));
                    }
                }
            }
        });
    }
}
