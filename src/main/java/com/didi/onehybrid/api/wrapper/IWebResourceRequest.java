package com.didi.onehybrid.api.wrapper;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;

import java.util.Map;

/**
 * A resource request made by a page, independent of the WebView that made it.
 */
public interface IWebResourceRequest extends IOrigin {

    @Nullable
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    @Nullable
    String getMethod();

    @Nullable
    Map<String, String> getRequestHeaders();

    @Nullable
    default String getRequestUrlString() {
        Uri url = getUrl();
        return url == null ? null : url.toString();
    }

    @Nullable
    default Map<String, String> getHeadersSnapshot() {
        return getRequestHeaders();
    }

    @Nullable
    default String getHost() {
        Uri url = getUrl();
        return url == null ? null : url.getHost();
    }

    /** The HTTP headers sent with the request. */
    @Nullable
    default Map<String, String> getHeaders() {
        return getRequestHeaders();
    }
}
