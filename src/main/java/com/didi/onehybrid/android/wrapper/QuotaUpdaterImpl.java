/*
 * Wraps the WebStorage callback used to answer a storage quota request. updateQuota forwards the
 * new quota in bytes and is ignored when no native updater exists.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.WebStorage;

import com.didi.onehybrid.api.wrapper.IQuotaUpdater;

import org.jetbrains.annotations.Nullable;

public final class QuotaUpdaterImpl implements IQuotaUpdater {

    @Nullable
    public final WebStorage.QuotaUpdater updater;
    public QuotaUpdaterImpl(@Nullable WebStorage.QuotaUpdater quotaUpdater) {
        this.updater = quotaUpdater;
    }

    @Override
    public void updateQuota(long quota) {
        // The long quota value passes through unchanged. If the updater is null, the platform
        // never gets a reply.
        if (updater != null) {
            updater.updateQuota(quota);
        }
    }

    @Nullable
    public final WebStorage.QuotaUpdater getNativeUpdater() {
        return updater;
    }

    @Override
    @Nullable
    public Object getTag() {
        return updater;
    }
}
