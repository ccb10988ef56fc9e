/*
 * Holds the settings for an HTTP client. These are injector objects (header, parameter, user info,
 * location, background, trace id), identity strings, base URL, timeout, a request blocker, a
 * listener, a logger and extra headers. Instances come only from Builder.build(), which copies
 * every Builder field through the private constructor; toBuilder copies every field back so a
 * variant can be made. Both copies move references, so injectors and the extraHeaders map stay
 * shared between a config, its builders and the configs built from them. Nothing is validated:
 * unset references stay null and an unset timeout stays 0.
 */
package com.didi.ph.foundation.http.config;

import com.didi.ph.foundation.http.injector.BackgroundInjector;
import com.didi.ph.foundation.http.injector.HeaderInjector;
import com.didi.ph.foundation.http.injector.IHttpListenerDelegate;
import com.didi.ph.foundation.http.injector.LocationInjector;
import com.didi.ph.foundation.http.injector.ParamInjector;
import com.didi.ph.foundation.http.injector.RequestBlocker;
import com.didi.ph.foundation.http.injector.TraceIdInjector;
import com.didi.ph.foundation.http.injector.UserInfoInjector;
import com.didichuxing.kop.utils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 网络配置
 */
public class KopHttpConfig {
    /**
     * 请求头注入器
     */
    public HeaderInjector headerInjector;
    /**
     * 请求公共参数注入器
     */
    public ParamInjector paramInjector;
    /**
     * 是否在后台注入器
     */
    public BackgroundInjector backgroundInjector;
    /**
     * 用户信息注入器
     */
    public UserInfoInjector userInfoInjector;
    /**
     * 地址信息注入器
     */
    public LocationInjector locationInjector;


    /**
     * Like every reference field here, this is null unless a builder set it, and it is shared by
     * reference with the builder it came from.
     */
    public TraceIdInjector traceIdInjector;
    /**
     * 日志记录器
     */
    public LogUtil.ILogger logger;


    /**
     * Passed along unchanged by toBuilder, so configs derived from this one call the same listener
     * object.
     */
    public IHttpListenerDelegate httpListener;
    /**
     * appid
     */
    public String appId;
    /**
     * Public and non-final like every field here, so it can be reassigned after build(); the
     * getters then return the new value.
     */
    public String appVersion;
    public String sign;
    /**
     * 请求域名
     */
    public String baseUrl;
    /**
     * user agent
     */
    public String userAgent;
    /**
     * channel, deviceId and language are copied as plain references and are null when the builder
     * never set them.
     */
    public String channel;
    public String deviceId;
    public String language;
    /**
     * http 请求超时时间
     */
    public long timeoutMillis;
    /**
     * 是否放行指定的请求
     */
    public RequestBlocker requestBlocker;
    /**
     * 额外的header map
     */
    public Map<String, List<String>> extraHeaders;

    /**
     * Getters return the fields directly. Since the fields are public, a getter and a direct read
     * always agree.
     */
    public String getAppVersion() {
        return appVersion;
    }

    public String getSign() {
        return sign;
    }

    public BackgroundInjector getBackgroundInjector() {
        return backgroundInjector;
    }

    public String getAppId() {
        return appId;
    }

    public HeaderInjector getHeaderInjector() {
        return headerInjector;
    }

    public IHttpListenerDelegate getHttpListener() {
        return httpListener;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public LocationInjector getLocationInjector() {
        return locationInjector;
    }

    public LogUtil.ILogger getLogger() {
        return logger;
    }

    public ParamInjector getParamInjector() {
        return paramInjector;
    }

    public RequestBlocker getRequestBlocker() {
        return requestBlocker;
    }

    /**
     * Returns the same map instance the builder received. Mutating it changes the headers seen by
     * this config and by every config or builder that shares it.
     */
    public Map<String, List<String>> getExtraHeaders() {
        return extraHeaders;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * 0 when setTimeoutMillis was never called, because the Builder field is a default-initialised
     * long.
     */
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public TraceIdInjector getTraceIdInjector() {
        return traceIdInjector;
    }

    public String getChannel() {
        return channel;
    }

    public UserInfoInjector getUserInfoInjector() {
        return userInfoInjector;
    }

    /**
     * Copies all nineteen fields. A field added to the class but not listed here is silently lost
     * when a config is cloned. For example, config.toBuilder().setBaseUrl(url).build() keeps
     * everything else, including the same injector instances.
     */
    public Builder toBuilder() {
        return new Builder()
                .setHeaderInjector(headerInjector)
                .setParamInjector(paramInjector)
                .setUserInfoInjector(userInfoInjector)
                .setLocationInjector(locationInjector)
                .setAppId(appId)
                .setAppVersion(appVersion)
                .setSign(sign)
                .setBaseUrl(baseUrl)
                .setChannel(channel)
                .setDeviceId(deviceId)
                .setLanguage(language)
                .setTimeoutMillis(timeoutMillis)
                .setUserAgent(userAgent)
                .setExtraHeaders(extraHeaders)
                .setHttpListener(httpListener)
                .setTraceIdInjector(traceIdInjector)
                .setLogger(logger)
                .setBackgroundInjector(backgroundInjector)
                .setRequestBlocker(requestBlocker);
    }

    /**
     * Mutable builder with public fields and chained setters. Each setter only assigns and returns
     * this, so a later call for the same field overwrites an earlier one.
     */
    public static class Builder {

        public TraceIdInjector traceIdInjector;
        public BackgroundInjector backgroundInjector;
        public HeaderInjector headerInjector;
        public ParamInjector paramInjector;
        public UserInfoInjector userInfoInjector;
        public LocationInjector locationInjector;
        public LogUtil.ILogger logger;
        public IHttpListenerDelegate httpListener;
        public RequestBlocker requestBlocker;


        public String channel;
        public String sign;
        public String deviceId;
        public String language;
        public String appId;
        public String appVersion;
        public String userAgent;
        public String baseUrl;
        public long timeoutMillis;
        /**
         * Stored as given; the map is neither copied nor checked for null.
         */
        public Map<String, List<String>> extraHeaders;


        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }


        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setBackgroundInjector(BackgroundInjector backgroundInjector) {
            this.backgroundInjector = backgroundInjector;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setHeaderInjector(HeaderInjector headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }


        public Builder setHttpListener(IHttpListenerDelegate httpListener) {
            this.httpListener = httpListener;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setLocationInjector(LocationInjector locationInjector) {
            this.locationInjector = locationInjector;
            return this;
        }

        public Builder setLogger(LogUtil.ILogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setParamInjector(ParamInjector paramInjector) {
            this.paramInjector = paramInjector;
            return this;
        }

        public Builder setRequestBlocker(RequestBlocker requestBlocker) {
            this.requestBlocker = requestBlocker;
            return this;
        }

        /**
         * Keeps the caller's map itself, so later changes to that map show through in every config
         * built from this builder.
         */
        public Builder setExtraHeaders(Map<String, List<String>> extraHeaders) {
            this.extraHeaders = extraHeaders;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setTraceIdInjector(TraceIdInjector traceIdInjector) {
            this.traceIdInjector = traceIdInjector;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUserInfoInjector(UserInfoInjector userInfoInjector) {
            this.userInfoInjector = userInfoInjector;
            return this;
        }

        /**
         * Can be called repeatedly. Each call makes a new config from the builder's current
         * values, and those configs share the same referenced objects.
         */
        public KopHttpConfig build() {
            return new KopHttpConfig(this);
        }
    }

    /**
     * Private, so build() is the only way in. It must list every field, matching the Builder and
     * toBuilder, or that value is dropped.
     */
    private KopHttpConfig(Builder builder) {
        this.headerInjector = builder.headerInjector;
        this.paramInjector = builder.paramInjector;
        this.userInfoInjector = builder.userInfoInjector;
        this.locationInjector = builder.locationInjector;
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.sign = builder.sign;
        this.baseUrl = builder.baseUrl;
        this.channel = builder.channel;
        this.deviceId = builder.deviceId;
        this.language = builder.language;
        this.timeoutMillis = builder.timeoutMillis;
        this.userAgent = builder.userAgent;
        this.extraHeaders = builder.extraHeaders;
        this.httpListener = builder.httpListener;
        this.traceIdInjector = builder.traceIdInjector;
        this.logger = builder.logger;
        this.backgroundInjector = builder.backgroundInjector;
        this.requestBlocker = builder.requestBlocker;
    }
}
