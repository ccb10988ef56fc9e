/*
 * Collects timing figures for one intercepted request and sends them as a tracking event once the
 * intercept time reaches a configured threshold. For each request, createForUrl uses remote
 * config, an on/off flag, a random sample and a keyword match on the URL path to decide whether to
 * return an instance. A null result means nothing is collected. Callers fill Data through the
 * setters and then call reportEvent, which serialises Data with Gson into the event's message
 * attribute.
 */
package com.didi.security.wireless.adapter;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.security.wireless.SecurityLib;
import com.didi.security.wireless.adapter.apollo.WsgTimeInterceptorApolloConfig;
import com.didi.security.wireless.apollo.SafetyApollo;
import com.didichuxing.omega.sdk.Omega;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 记录拦截器耗时
 */
public class InterceptorTimeLog {
    public static Gson GSON = new Gson();

    public Data data = new Data();

    /**
     * Copied from the remote config in createForUrl. With the default 0, any non-negative
     * intercept time is reported.
     */
    public long threshold = 0L;

    /**
     * 创建拦截器耗时日志
     *
     * url 接口路径
     * @return 拦截器实例，不为空则表示符合条件，允许收集该接口字段
     */
    public static InterceptorTimeLog createForUrl(String url) {
        try {
            // Every failed check, and any exception inside the try, returns null instead of
            // throwing to the caller.
            if (SecurityWrapper.context == null || TextUtils.isEmpty(url)) return null;
            SafetyApollo.ApolloConfig apolloConfig = SafetyApollo.getInstance(SecurityWrapper.context).getConfig("wsg_time_interceptor");
            if (!(apolloConfig instanceof WsgTimeInterceptorApolloConfig)) return null;
            WsgTimeInterceptorApolloConfig wsgTimeInterceptorApolloConfig = (WsgTimeInterceptorApolloConfig)apolloConfig;
            // After this, allow must equal 1, and nextDouble(), which is uniform in [0,1), must
            // not exceed rate. So a rate of 0.2 keeps about a fifth of requests, and a rate of 1
            // or more keeps all of them.
            if (wsgTimeInterceptorApolloConfig.bean == null) return null;
            // 1.总开关
            if (1 != wsgTimeInterceptorApolloConfig.bean.allow) return null;
            // 2.采样率
            if (new Random().nextDouble() > wsgTimeInterceptorApolloConfig.bean.rate) return null;

            // 3.从url中提取接口路径，然后确认是否匹配关键字
            if (TextUtils.isEmpty(wsgTimeInterceptorApolloConfig.bean.api_keyword)) return null;
            String api = extractApiPath(url);
            String[] api_kewords_array = splitTrimmed(wsgTimeInterceptorApolloConfig.bean.api_keyword, ",");
            // The keyword setting "order, pay" becomes ["order","pay"], and the path above matches
            // through "order".
            if (!matchesAnyKeyword(api_kewords_array, api)) return null;

            InterceptorTimeLog instance = new InterceptorTimeLog();
            if (null != instance.data) {
                instance.data.api = api;
            }
            instance.threshold = wsgTimeInterceptorApolloConfig.bean.intercept_time_threshold;
            return instance;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static boolean matchesAnyKeyword(String[] keywords, String targetString) {
        if (null == keywords) return false;
        for (String keyword : keywords) {
            // A "*" entry matches any path, and other entries are plain substring tests. An empty
            // entry, as produced by "a,,b", also matches every path because contains("") is true.
            if ("*".equals(keyword)) return true;
            if (targetString.contains(keyword)) return true;
        }
        return false;
    }

    public static String extractApiPath(String api) {
        if (TextUtils.isEmpty(api)) return "";

        // Without "://" the string is kept from its start up to any '?', so "host/p?x" gives
        // "host/p".
        int start = api.indexOf("://");
        if (start < 0) {
            start = 0;
        } else {
            start = start + 3;
        }

        int end = api.indexOf('?', start);
        if (end < 0) {
            end = api.length();
        }
        return api.substring(start, end);
    }

    public static String[] splitTrimmed(String str, String delimiter) {
        if (TextUtils.isEmpty(str)) {
            return new String[0];
        }
        // split takes a regular expression and drops trailing empty parts, so "a,b," gives
        // ["a","b"].
        String[] parts = str.split(delimiter);
        if (null != parts) {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
        }
        return parts;
    }

    // 拦截耗时达到阈值时上报
    public void reportEvent() {
        if (null == data) {
            return;
        }
        // A time equal to the threshold is reported: with a threshold of 50, a time of 50 is sent
        // and 49 is not.
        if (data.intercept_time < threshold) {
            return;
        }

        try {
            Map<String, Object> attrs = new HashMap<>();
            // Each event carries SecurityLib.getRid(), a fixed SDK version string, the build's
            // region flavor and the Data JSON.
            attrs.put("rid", SecurityLib.getRid());
            attrs.put("sdkversion", "5.78.0");
            attrs.put("flavor", BuildConfig.FLAVOR_REGION);
            attrs.put("message", GSON.toJson(data));

            Omega.trackEvent("tech_wsg_time_interceptor", attrs);
        } catch (Throwable ignored) {
        }
    }

    public void setRequestBodyLen(int request_body_len) {
        // The setters skip silently instead of throwing when data or sign_detail is null.
        if (null != this.data && null != this.data.sign_detail) {
            this.data.sign_detail.request_body_len = request_body_len;
        }
    }

    // interceptor耗时
    public void setInterceptTime(long intercept_time) {
        if (null != this.data) {
            this.data.intercept_time = intercept_time;
        }
    }

    /**
     * 是否从wsgenv中采集设备信息
     */
    public void setIsCollectWsgenv(int is_collect_wsgenv) {
        if (null != this.data) {
            this.data.is_collect_wsgenv = is_collect_wsgenv;
        }
    }

    /**
     * 是否从wsgenv 降级
     */
    public void setIsDowngradeWsgenv(int is_downgrade_wsgenv) {
        if (null != this.data) {
            this.data.is_downgrade_wsgenv = is_downgrade_wsgenv;
        }
    }

    public void setWsgenvTime(long wsgenv_time) {
        if (null != this.data) {
            this.data.wsgenv_time = wsgenv_time;
        }
    }

    public void setGetBodyByte(long getBodyByte) {
        if (null != this.data && null != this.data.sign_detail) {
            this.data.sign_detail.getBodyByte = getBodyByte;
        }
    }

    public void setPrepareSign(long prepareSign) {
        if (null != this.data && null != this.data.sign_detail) {
            this.data.sign_detail.prepareSign = prepareSign;
        }
    }

    public void setDoSign(long doSign) {
        if (null != this.data && null != this.data.sign_detail) {
            this.data.sign_detail.doSign = doSign;
        }
    }

    // 签名耗时
    public void setSignTime(long sign_time) {
        if (null != this.data) {
            this.data.sign_time = sign_time;
        }
    }

    @Keep
    public static class Data {
        private int is_collect_wsgenv;
        private int is_downgrade_wsgenv;
        private SignDetail sign_detail = new SignDetail();
        private long intercept_time;
        private long sign_time;
        private long wsgenv_time;
        private String api;
    }

    @Keep
    public static class SignDetail {
        private int request_body_len;
        /**
         * sign_time 拆分
         */
        private long getBodyByte;
        private long prepareSign;
        private long doSign;
    }
}
