/*
 * Extends a web resource request with a mutable lookup key, user agent and CacheMode, all declared
 * non-null, so interceptors can change them before proceeding.
 */
package com.didi.onehybrid.business.function.cache.resource;

import com.didi.onehybrid.api.wrapper.IWebResourceRequest;

import org.jetbrains.annotations.NotNull;

public interface ICacheRequest extends IWebResourceRequest {
    @NotNull
    String getKey();

    void setKey(@NotNull String key);

    @NotNull
    String getUserAgent();

    void setUserAgent(@NotNull String userAgent);

    @NotNull
    CacheMode getCacheMode();

    void setCacheMode(@NotNull CacheMode cacheMode);
}
