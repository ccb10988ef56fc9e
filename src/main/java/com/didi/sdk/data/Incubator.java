package com.didi.sdk.data;

import android.content.Context;

/**
 * A module started at launch, once the app framework is up. Providers register with
 * {@code @ServiceProvider(value = Incubator.class, alias = ..., priority = ...)}.
 */
public interface Incubator {
    void init(Context context);
}
