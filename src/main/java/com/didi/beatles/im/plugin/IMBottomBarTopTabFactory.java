/*
 * Resolves the bottom bar top tab plugin through the SPI provider. A registration for the product
 * and business pair is preferred over a product-wide one.
 */
package com.didi.beatles.im.plugin;

import androidx.annotation.Nullable;

import com.didi.beatles.im.protocol.other.IMBottomBarTopTabService;
import com.didi.beatles.im.protocol.service.IMSpiServiceProvider;

public final class IMBottomBarTopTabFactory {
    private static final String TAG = "IMBottomBarTopTabFactory";

    @Nullable
    public static IMBottomBarTopTabService getIMBottomBarTopTabService(String productId, int bizId) {
        IMBottomBarTopTabService service = IMSpiServiceProvider.getService(IMBottomBarTopTabService.class, productId + "_" + bizId);
        // For productId "p" and bizId 3, the key "p_3" is tried first and then "p", so the result
        // can still be null.
        if (service == null) {
            service = IMSpiServiceProvider.getService(IMBottomBarTopTabService.class, productId);
        }
        return service;
    }
}
