/*
 * Picks one implementation for each of seven provider interfaces when the class is initialized,
 * and exposes them through static fields and getters. initProviders looks up each interface with a
 * ServiceLoader and falls back to a built-in implementation when the lookup yields nothing. The
 * base provider is resolved first because its user details are logged right after, each reduced to
 * "***" or an empty string. Callers then read the chosen instances through the getters or the
 * public fields.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.text.TextUtils;

import com.didi.nav.driving.sdk.base.utils.DrivingLog;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Locale;

public class SelfDrivingProvider {

    public static final String TAG = "DrivingProvider";

    public static final int VERSION = 1;

    /**
     * These fields are public and non-final, so other code may replace an instance after loading,
     * and the getters return whatever is stored at that moment.
     */
    public static SelfDrivingBaseProvider baseProvider;
    public static SelfDrivingTtsProvider ttsProvider;
    public static SelfDrivingToastProvider toastProvider;
    public static SelfDrivingBizProvider bizProvider;
    public static SelfDrivingWebProvider webProvider;
    public static SelfDrivingRouterProvider routerProvider;
    public static SelfDrivingBIProvider biProvider;

    static {
        // Runs once when the class is initialized, so the first access to any getter or field
        // already sees every provider set.
        initProviders();
    }

    public static SelfDrivingBaseProvider getBaseProvider() {
        return baseProvider;
    }

    public static SelfDrivingToastProvider getToastProvider() {
        return toastProvider;
    }

    public static SelfDrivingTtsProvider getTtsProvider() {
        return ttsProvider;
    }

    public static SelfDrivingBizProvider getBizProvider() {
        return bizProvider;
    }

    public static SelfDrivingWebProvider getWebProvider() {
        return webProvider;
    }

    public static SelfDrivingRouterProvider getRouterProvider() {
        return routerProvider;
    }

    public static SelfDrivingBIProvider getBIProvider() {
        return biProvider;
    }

    /**
     * Can be called again. A second call overwrites a field only when the loader finds an
     * implementation; otherwise the earlier instance stays, because the field is no longer null.
     */
    public static void initProviders() {
        ServiceLoader<SelfDrivingBaseProvider> baseProviderServiceLoader = ServiceLoader.load(SelfDrivingBaseProvider.class);
        // Each loaded implementation is assigned in turn, so the last one the iterator yields wins
        // and earlier ones are dropped.
        for (SelfDrivingBaseProvider provider : baseProviderServiceLoader) {
            baseProvider = provider;
        }

        // Null here means no implementation has been found on this or any earlier call.
        if (baseProvider == null) {
            DrivingLog.logDebug(TAG, "initProvider use default SelfDrivingBaseProvider");
            baseProvider = new SelfDrivingBaseProviderImpl();
        }

        // 日志中不输出真实 token
        String token = baseProvider.getToken();
        // Locale.CHINA only fixes how the %d app-type ordinal is written. User id, name, phone and
        // token print as "***" when present and as an empty string when empty or null, so the log
        // shows presence but not content.
        DrivingLog.logDebug(TAG, String.format(Locale.CHINA, "initProvider AppType:%d, UserId:%s, UserName:%s, PhoneNumber:%s, Token:%s",
                baseProvider.getAppType().ordinal(),
                TextUtils.isEmpty(baseProvider.getUserId()) ? "" : "***",
                TextUtils.isEmpty(baseProvider.getUserName()) ? "" : "***",
                TextUtils.isEmpty(baseProvider.getPhoneNumber()) ? "" : "***",
                TextUtils.isEmpty(token) ? "" : "***"));

        // Uses the same last-found-wins lookup and default fallback as the base provider; the five
        // interfaces after this one repeat it in order.
        ServiceLoader<SelfDrivingTtsProvider> ttsProviderServiceLoader = ServiceLoader.load(SelfDrivingTtsProvider.class);
        for (SelfDrivingTtsProvider provider : ttsProviderServiceLoader) {
            ttsProvider = provider;
        }

        if (ttsProvider == null) {
            DrivingLog.logDebug(TAG, "initProvider use default SelfDrivingTtsProvider");
            ttsProvider = new SelfDrivingTtsProviderImpl();
        }

        ServiceLoader<SelfDrivingToastProvider> toastProviderServiceLoader = ServiceLoader.load(SelfDrivingToastProvider.class);
        for (SelfDrivingToastProvider provider : toastProviderServiceLoader) {
            toastProvider = provider;
        }

        if (toastProvider == null) {
            DrivingLog.logDebug(TAG, "initProvider use default SelfDrivingToastProvider");
            toastProvider = new SelfDrivingToastProviderImpl();
        }

        ServiceLoader<SelfDrivingBizProvider> bizProviderServiceLoader = ServiceLoader.load(SelfDrivingBizProvider.class);
        for (SelfDrivingBizProvider provider : bizProviderServiceLoader) {
            bizProvider = provider;
        }

        if (bizProvider == null) {
            DrivingLog.logDebug(TAG, "initProvider use default SelfDrivingBizProvider");
            bizProvider = new SelfDrivingBizProviderImpl();
        }

        ServiceLoader<SelfDrivingWebProvider> webProviderServiceLoader = ServiceLoader.load(SelfDrivingWebProvider.class);
        for (SelfDrivingWebProvider provider : webProviderServiceLoader) {
            webProvider = provider;
        }

        if (webProvider == null) {
            DrivingLog.logDebug(TAG, "initProvider use default SelfDrivingWebProvider");
            webProvider = new SelfDrivingWebProviderImpl();
        }

        ServiceLoader<SelfDrivingRouterProvider> routerProviderServiceLoader = ServiceLoader.load(SelfDrivingRouterProvider.class);
        for (SelfDrivingRouterProvider provider : routerProviderServiceLoader) {
            routerProvider = provider;
        }

        if (routerProvider == null) {
            DrivingLog.logDebug(TAG, "initProvider use default SelfDrivingRouterProvider");
            routerProvider = new SelfDrivingRouterProviderImpl();
        }

        // BI is resolved last, and nothing in this method reads the other providers, so only the
        // base provider's place before the log matters.
        ServiceLoader<SelfDrivingBIProvider> biProviderServiceLoader = ServiceLoader.load(SelfDrivingBIProvider.class);
        for (SelfDrivingBIProvider provider : biProviderServiceLoader) {
            biProvider = provider;
        }

        if (biProvider == null) {
            DrivingLog.logDebug(TAG, "initProvider use default SelfDrivingBIProvider");
            biProvider = new SelfDrivingBIProviderImpl();
        }
    }
}
