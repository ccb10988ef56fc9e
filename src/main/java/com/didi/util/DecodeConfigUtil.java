/*
 * Lazily loads a DecodeConfig implementation through the service loader and caches it in a static
 * field; getDecodeConfig simply returns getConfig. A null result is not cached, so the next call
 * tries loading again.
 */
package com.didi.util;

import androidx.annotation.Nullable;

import com.didi.zxing.barcodescanner.DecodeConfig;
import com.didichuxing.foundation.spi.ServiceLoader;

public class DecodeConfigUtil {

    public static DecodeConfig decodeConfig;

    public static int configVersion;

    @Nullable
    public static DecodeConfig getConfig() {

        if (decodeConfig == null) {
            decodeConfig = ServiceLoader.load(DecodeConfig.class).get();
        }
        return decodeConfig;
    }

    @Nullable
    public static DecodeConfig getDecodeConfig() {
        return getConfig();
    }
}
