package com.didi.onehybrid.business.setting;

import com.didi.onehybrid.OfflineBundleSetting;

import org.jetbrains.annotations.NotNull;

/**
 * Every override is final: provideBundlePath, provideOfflineBundleName and provideUserAgent return
 * empty strings, provideVersion returns -1, and isOfflineEnabled defers to the superclass.
 */
public abstract class RegionOfflineBundleSetting extends OfflineBundleSetting {
    @NotNull
    @Override
    public final String provideBundlePath() {
        return "";
    }

    @Override
    public final int provideVersion() {
        return -1;
    }

    @NotNull
    @Override
    public final String provideOfflineBundleName() {
        return "";
    }

    @Override
    public final boolean isOfflineEnabled() {
        return super.isOfflineEnabled();
    }

    @NotNull
    @Override
    public final String provideUserAgent() {
        return "";
    }

}
