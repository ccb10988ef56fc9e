package com.didi.onehybrid;

import com.didi.onehybrid.business.function.cache.WebResourceInterceptor;
import com.didi.onehybrid.resource.offline.OfflinePkgInterceptor;
import com.didichuxing.pkg.download.OfflinePkgMgr;

/**
 * Where offline packages live and which pages they cover. provideBundlePath: folder of the unpacked
 * packages, provideVersion: package version, provideOfflineBundleName: package name,
 * isOfflineEnabled: whether packages are used, provideUserAgent: user agent part.
 */
public abstract class OfflineBundleSetting {

    public final String getBundlePath() {
        return provideBundlePath();
    }

    public final int getVersion() {
        return provideVersion();
    }

    public final String getOfflineBundleName() {
        return provideOfflineBundleName();
    }

    public final String getUserAgent() {
        return provideUserAgent();
    }

    /** Serves pages from the downloaded offline packages while packages are used (isOfflineEnabled). */
    public WebResourceInterceptor getOfflineInterceptor() {
        return isOfflineEnabled() ? new OfflinePkgInterceptor() : null;
    }

    /** Whether a downloaded package covers url (packages used, see isOfflineEnabled). */
    public boolean isOfflineUrl(String url) {
        return isOfflineEnabled() && url != null
                && OfflinePkgMgr.getInstance().hasOfflineResource(OfflinePkgInterceptor.resourceOf(url));
    }

    public String provideBundlePath() {
        return "";
    }

    public int provideVersion() {
        return -1;
    }

    public String provideOfflineBundleName() {
        return "";
    }

    public boolean isOfflineEnabled() {
        return true;
    }

    public String provideUserAgent() {
        return "";
    }
}
