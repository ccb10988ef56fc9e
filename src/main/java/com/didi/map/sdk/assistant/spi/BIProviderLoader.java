/*
 * Wraps the registered BIProvider in a singleton, so library code can track events and open URLs
 * without first checking whether the host supplied an implementation. The provider is looked up
 * once, in the constructor, which runs when the holder class is first initialised. Later calls
 * read the stored provider and do not look it up again.
 */
package com.didi.map.sdk.assistant.spi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BIProviderLoader {
    public static final String TAG = "BiProvider";
    public BIProvider provider;

    private BIProviderLoader() {
        ServiceLoader<BIProvider> biProviders = ServiceLoader.load(BIProvider.class);
        // If several implementations are registered, the last one iterated wins; with none,
        // provider stays null and both methods fall back.
        for (BIProvider biProvider : biProviders) {
            provider = biProvider;
        }
    }

    public static BIProviderLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    public void trackEvent(Context context, int eventLocation, String eventType, int statusCode, String desc, Map<String, String> reserve) {
        // Events are dropped without logging when the provider or the context is null.
        if (provider != null && context != null) {
            provider.trackEvent(context, eventLocation, eventType, statusCode, desc, reserve);
        }
    }

    /**
     * Returns false after logging the reason for a null context, a null or empty URL, or a missing
     * provider; otherwise returns the provider's answer.
     */
    public boolean openUrl(Context context, String url) {
        if (context == null) {
            NaviAssistantLogger.getInstance().log(TAG, "context is nil");
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            NaviAssistantLogger.getInstance().log(TAG, "openUrl is nil");
            return false;
        }
        if (provider == null) {
            NaviAssistantLogger.getInstance().log(TAG, "openUrl provider is nil");
            return false;
        }
        NaviAssistantLogger.getInstance().log(TAG, "openUrl url=" + url);
        return provider.openUrl(context, url);
    }

    public static final class SingletonHolder {
        public static BIProviderLoader INSTANCE = new BIProviderLoader();

        public static BIProviderLoader getInstance() {
            return INSTANCE;
        }
    }
}
