package com.didi.express.ps_foundation.webview.tool;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.express.ps_foundation.core.DataProvider;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.location.PSLocationService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Writes query parameters into the urls the web container opens.
 */
public final class WebURLWriter {

    private WebURLWriter() {
    }

    /**
     * Adds the app's common parameters (login, position, platform) and the given extra ones. When
     * urlFirst is true a parameter the url already has keeps its value; otherwise it is replaced.
     */
    public static Uri appendBaseParams(Uri uri, Map<String, String> extraParams, boolean urlFirst) {
        Map<String, String> params = new LinkedHashMap<>(baseParams());
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        Set<String> existing = uri.getQueryParameterNames();
        Uri result = uri;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (urlFirst && existing.contains(entry.getKey())) {
                continue;
            }
            result = replaceQueryParameter(result, entry.getKey(), entry.getValue());
        }
        return result;
    }

    /** Sets key to value, replacing every value the url had for key. */
    public static Uri replaceQueryParameter(Uri uri, String key, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                continue;
            }
            for (String v : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, v);
            }
        }
        builder.appendQueryParameter(key, value == null ? "" : value);
        return builder.build();
    }

    public static Uri removeQueryParameter(Uri uri, String key) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                continue;
            }
            for (String v : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, v);
            }
        }
        return builder.build();
    }

    /** Appends the page's own parameters; an empty or missing map leaves the url as it is. */
    public static Uri appendCustomParams(Uri uri, Map<String, String> customParams) {
        if (customParams == null || customParams.isEmpty()) {
            return uri;
        }
        Uri result = uri;
        for (Map.Entry<String, String> entry : customParams.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                result = replaceQueryParameter(result, entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static Map<String, String> baseParams() {
        Map<String, String> params = new LinkedHashMap<>();
        DataProvider provider = PulsarContext.getProvider();
        if (provider != null) {
            params.put("token", nonNull(provider.getToken()));
            params.put("uid", nonNull(provider.getUid()));
            params.put("phone", nonNull(provider.phone()));
            params.put("lat", String.valueOf(provider.getLat()));
            params.put("lng", String.valueOf(provider.getLng()));
            params.put("platform", nonNull(provider.getPlatform()));
        }
        if (PulsarContext.getContext() != null) {
            params.put("city_id", String.valueOf(PSLocationService.getInstance().getCityId()));
        }
        return params;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
