package com.didi.onehybrid.business.function.cache.resource;

import com.didi.onehybrid.api.wrapper.IWebResourceResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Response whose body bytes and status code can be replaced. getDataBytes may return null.
 */
public interface ICacheWebResource extends IWebResourceResponse {
    @Nullable
    byte[] getDataBytes();

    void setData(@NotNull byte[] data);

    void setStatusCode(int statusCode);
}
