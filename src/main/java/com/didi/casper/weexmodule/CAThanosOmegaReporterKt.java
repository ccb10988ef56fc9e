/*
 * Builds a PTracker configured with fixed product, app and SDK identifiers. Each call returns a
 * new tracker, and the SDK_NAME and SDK_VERSION constants hold the same values the configuration
 * uses.
 */
package com.didi.casper.weexmodule;

import com.didi.crossplatform.track.PTracker;
import com.didi.crossplatform.track.model.TrackConfig;

import org.jetbrains.annotations.NotNull;

public final class CAThanosOmegaReporterKt {

    @NotNull
    public static final String SDK_NAME = "Casper";

    @NotNull
    public static final String SDK_VERSION = "1.0.0";

    @NotNull
    public static final PTracker createTracker() {
        TrackConfig config = new TrackConfig();
        config.appVersion = "2.2.5.9";
        config.productId = "Thanos";
        config.appName = "Casper";
        config.appBundle = "Casper";
        config.appVersionCode = "1.0.0";
        config.sdkName = "Casper";
        config.sdkVersion = "1.0.0";
        return new PTracker(config);
    }
}
