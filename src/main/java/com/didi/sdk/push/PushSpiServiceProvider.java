/*
 * Caches push SPI service instances per class and alias, keyed by the class's canonical name
 * joined to the alias with "#". getService returns the cached instance while its soft reference
 * still holds it; otherwise it falls through to registerService, which loads a new instance
 * through ServiceLoader and caches it. A null class or empty alias makes both return null.
 */
package com.didi.sdk.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class PushSpiServiceProvider {
    private static final String KEY_ALIAS_SEPARATOR = "#";
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");
    private static final String TAG = PushSpiServiceProvider.class.getSimpleName();
    /**
     * Maps "canonicalName#alias" to a soft reference, so the garbage collector may clear an
     * instance under memory pressure, after which the next lookup reloads it.
     */
    private static final Map<String, SoftReference<?>> SERVICE_PROVIDER = new HashMap<>();




    /**
     * 获取服务实例,如果没有会实例化
     */
    public static <T extends IPushSpiProvider> T getService(Class<T> serviceClass, String serviceAlias) {
        if (serviceClass == null || TextUtils.isEmpty(serviceAlias)) {
            return null;
        }
        String keyWithAlias = getServiceKeyWithAlias(serviceClass, serviceAlias);
        SoftReference<?> softReference = SERVICE_PROVIDER.get(keyWithAlias);
        // A missing entry and a cleared reference are both treated as a miss.
        Object cached = softReference == null ? null : softReference.get();
        if (cached == null) {
            return registerService(serviceClass, serviceAlias);
        } else {
            logger.info(TAG + "getService success: " + keyWithAlias);
            return (T)cached;
        }
    }

    @NonNull
    private static String getServiceKeyWithAlias(@NonNull Class serviceClass, @NonNull String serviceAlias) {
        // For example, class a.b.Foo with alias "x" gives the key "a.b.Foo#x".
        return serviceClass.getCanonicalName() + KEY_ALIAS_SEPARATOR + serviceAlias;
    }

    /**
     * 加载服务的新实例并缓存
     */
    @Nullable
    public static <T extends IPushSpiProvider> T registerService(Class<T> serviceClass, String serviceAlias) {
        if (serviceClass == null || TextUtils.isEmpty(serviceAlias)) {
            return null;
        }
        ServiceLoader<T> loader = ServiceLoader.load(serviceClass, serviceAlias);
        T service = loader.get();
        // A null load is returned without caching, so the next call tries the load again.
        if (service != null) {
            String keyWithAlias = getServiceKeyWithAlias(serviceClass, serviceAlias);
            logger.info(TAG + "registerService success: " + keyWithAlias);
            // Overwrites any earlier entry for the same key.
            SERVICE_PROVIDER.put(keyWithAlias, new SoftReference<T>(service));
        }
        return service;
    }
}
