/*
 * Builds the settings for falling back to static HTTP domains from an Apollo toggle's experiment
 * parameters. loadConfig reads the comma-separated API list and the second-based limits, and
 * converts the limits to milliseconds. setApis turns the list into a lookup map that containsApi
 * checks. The field defaults match loadConfig's parameter defaults, so a directly constructed
 * instance has the same limits as one loaded with no parameters set.
 */
package com.didi.hummerx.http;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;
import java.util.Map;

/**
 * 静态Http域名降级配置
 */
public class StaticDomainConfig {
    // apollo开关名称（dj）
    public static final String DJ_TOGGLE_NAME = "dj_bgp_to_static";
    // apollo开关名称（djsj）
    public static final String DJSJ_TOGGLE_NAME = "djsj_bgp_to_static";
    // 接口列表（可以包括相对路径或域名+相对路径）
    public static final String APIS_KEY = "apis";
    // 最近失败时间间隔，单位为秒
    public static final String FAILURE_INTERVAL_KEY = "failure_interval";
    // 最近域名失败次数
    public static final String MAX_FAILURES_KEY = "max_failures";
    // 静态接口超时时间，单位为秒
    public static final String TIMEOUT_KEY = "timeout";
    // 静态冷却时间，单位为秒
    public static final String FAILURE_COOLING_INTERVAL_KEY = "failure_cooling_interval";
    // 毫秒换算
    public static final long MILLIS_PER_SECOND = 1000;
    // 分割符
    public static final String SEPARATOR = ",";

    /**
     * Raw list as configured; kept only for toString, while lookups go through apiMap.
     */
    public String apis; // 接口列表（可以包括相对路径也可以配置域名+相对路径）

    /**
     * Stored in milliseconds, while the experiment parameters are in seconds.
     */
    public long failureInterval = 10000L; // 最近失败时间间隔，默认10秒，单位为毫秒
    public int maxFailures = 3; // 最近域名访问失败次数，默认为3次

    public long timeout = 5000L; // 接口超时时间，默认5秒，单位为毫秒
    public long failureCoolingInterval = 600000L; // 冷却时间，默认10分钟，单位为毫秒
    /**
     * Stays null on a directly constructed instance until setApis or setApiMap runs, and
     * containsApi then returns false.
     */
    public Map<String, String> apiMap;

    public static StaticDomainConfig loadDjsjConfig() {
        return StaticDomainConfig.loadConfig(DJSJ_TOGGLE_NAME);
    }

    public static StaticDomainConfig loadDjConfig() {
        return StaticDomainConfig.loadConfig(DJ_TOGGLE_NAME);
    }

    /**
     * Returns null unless the toggle exists, toggle.allow() is true and toggle.getExperiment() yields an
     * experiment, so callers must handle null.
     */
    public static StaticDomainConfig loadConfig(String toggleName) {
        IToggle toggle = Apollo.getToggle(toggleName);
        if (toggle != null && toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            if (experiment != null) {
                String apis = experiment.getStringParam(APIS_KEY, "");
                // getIntParam yields an int, and multiplying by the long constant widens the
                // result before it can overflow; the default 10 s becomes 10000 ms.
                long failureInterval = experiment.getIntParam(FAILURE_INTERVAL_KEY, 10) * MILLIS_PER_SECOND;
                int maxFailure = experiment.getIntParam(MAX_FAILURES_KEY, 3);
                long timeout = experiment.getIntParam(TIMEOUT_KEY, 5) * MILLIS_PER_SECOND;
                long coolingInterval = experiment.getIntParam(FAILURE_COOLING_INTERVAL_KEY, 600) * MILLIS_PER_SECOND;

                StaticDomainConfig config = new StaticDomainConfig();
                config.setApis(apis);
                config.setFailureInterval(failureInterval);
                config.setMaxFailures(maxFailure);
                config.setTimeout(timeout);
                config.setFailureCoolingInterval(coolingInterval);
                return config;
            }

        }
        return null;
    }

    public long getFailureCoolingInterval() {
        return failureCoolingInterval;
    }

    public long getFailureInterval() {
        return failureInterval;
    }

    public int getMaxFailures() {
        return maxFailures;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Integer division truncates, so 5500 ms gives 5.
     */
    public long getTimeoutSeconds() {
        return timeout / MILLIS_PER_SECOND;
    }

    public boolean containsApi(String api) {
        if (apiMap != null) {
            // Matches the whole string exactly, so a relative path does not match a
            // domain-plus-path entry or the reverse.
            return apiMap.containsKey(api);
        }
        return false;
    }

    public void setApis(String apis) {
        this.apis = apis;
        // Each key maps to itself, so the map works as a set: duplicate entries collapse and every
        // call replaces the earlier map.
        Map<String, String> map = new HashMap<String, String>(16);
        // A null or empty list leaves the map empty, so containsApi returns false for every API.
        if (!TextUtils.isEmpty(apis)) {
            // Entries are not trimmed: "a, b" stores " b", which only an API with a leading space
            // would match.
            String[] apiArray = apis.split(SEPARATOR);
            for (int index = 0; index < apiArray.length; index++) {
                map.put(apiArray[index], apiArray[index]);
            }
        }
        setApiMap(map);
    }

    public void setApiMap(Map<String, String> apiMap) {
        this.apiMap = apiMap;
    }

    public void setFailureCoolingInterval(long failureCoolingInterval) {
        this.failureCoolingInterval = failureCoolingInterval;
    }

    public void setFailureInterval(long failureInterval) {
        this.failureInterval = failureInterval;
    }

    public void setMaxFailures(int maxFailures) {
        this.maxFailures = maxFailures;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StaticDomainConfig{");
        sb.append("apis=").append(apis);
        sb.append(", failureInterval=").append(failureInterval);
        sb.append(", maxFailures=").append(maxFailures);
        sb.append(", timeout=").append(timeout);
        sb.append(", failureCoolingInterval=").append(failureCoolingInterval);
        sb.append('}');
        return sb.toString();
    }
}
