package com.didi.drn.util.interceptor;

import org.jetbrains.annotations.NotNull;

/**
 * What an interceptor chain passes along: its payload.
 */
public final class Request<V> {
    @NotNull
    public final V payload;

    public Request(@NotNull V payload) {
        this.payload = payload;
    }

    @NotNull
    public V getPayload() {
        return payload;
    }
}
