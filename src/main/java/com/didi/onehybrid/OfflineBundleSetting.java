package com.didi.onehybrid;

import com.didi.onehybrid.business.function.cache.WebResourceInterceptor;
import com.didi.onehybrid.resource.offline.OfflinePkgInterceptor;
import com.didichuxing.pkg.download.OfflinePkgMgr;

/**
 * Where offline packages live and which pages they cover. a: folder of the unpacked packages,
 * b: package version, c: package name, d: whether packages are used, g: user agent part.
 */
public abstract class OfflineBundleSetting {

    public final String getBundlePath() {
        return a();
    }

    public final int getVersion() {
        return b();
    }

    public final String getOfflineBundleName() {
        return c();
    }

    public final String getUserAgent() {
        return g();
    }

    /** Serves pages from the downloaded offline packages while packages are used (d). */
    public WebResourceInterceptor getOfflineInterceptor() {
        return d() ? new OfflinePkgInterceptor() : null;
    }

    /** Whether a downloaded package covers url (packages used, see d). */
    public boolean isOfflineUrl(String url) {
        return d() && url != null
                && OfflinePkgMgr.getInstance().hasOfflineResource(OfflinePkgInterceptor.resourceOf(url));
    }

    public String a() {
        return "";
    }

    public int b() {
        return -1;
    }

    public String c() {
        return "";
    }

    public boolean d() {
        return true;
    }

    public String g() {
        return "";
    }
}
