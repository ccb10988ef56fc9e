package com.didi.onehybrid;

import com.didi.onehybrid.business.function.cache.WebResourceInterceptor;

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

    public WebResourceInterceptor getOfflineInterceptor() {
        return null;
    }

    /** Whether a package covers url; none do unless a subclass says so. */
    public boolean isOfflineUrl(String url) {
        return false;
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
