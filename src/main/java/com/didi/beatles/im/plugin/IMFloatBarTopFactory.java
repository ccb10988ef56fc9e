/*
 * Resolves the floating top bar plugin through the SPI provider using only the combined product
 * and business key.
 */
package com.didi.beatles.im.plugin;

import androidx.annotation.Nullable;

import com.didi.beatles.im.protocol.other.IMFloatBarTopService;
import com.didi.beatles.im.protocol.service.IMSpiServiceProvider;

public final class IMFloatBarTopFactory {
    private static final String TAG = "IMFloatBarTopFactory";
    @Nullable
    public static IMFloatBarTopService getIMFloatBarTopService(String productId, int bizId) {
        // Unlike the bottom bar lookup, there is no fallback to the bare productId, so a service
        // registered only under it is not found.
        IMFloatBarTopService service = IMSpiServiceProvider.getService(IMFloatBarTopService.class, productId + "_" + bizId);
        return service;
    }
}
