package com.didi.drn.router.adapter;

import org.jetbrains.annotations.NotNull;

/**
 * DRN Router's callback interface
 */
public interface DRNRouterCallback {
    /**
     * Called with the routing outcome; result is never null.
     */
    void onResult(@NotNull Result result);
}
