/*
 * Decides whether a request URL should go to an encrypted endpoint, and builds that URL. A
 * volatile set of allowed paths is filled from a JSON array of path strings through setConfig or
 * applyConfig, with each entry normalised by toPolicyPath. encryptedUrl accepts a URL only when
 * its host matches the default URL and its normalised path is in that set without the suffix. It
 * then rebuilds the URL with the suffix appended to the path.
 */
package com.didi.safety.onesdk.encrypt.interceptor;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Resolves supported interface request URLs to encrypted endpoints.
 */
public final class InterfaceEncryptPolicy {
    
    private static final String ENCRYPT_SUFFIX = "_encrypt";

    /**
     * Replaced as a whole and never changed in place, so readers see a complete set without
     * locking.
     */
    public static volatile Set<String> allowedPaths = Collections.emptySet();
    /**
     * Raw JSON last applied by applyConfig, used to skip repeat work. setConfig resets it to null,
     * so the next applyConfig with any non-null string parses again.
     */
    public static volatile String lastConfig;

    public static String encryptedUrlFor(String requestUrl) {
        return encryptedUrl(requestUrl, OneSdkManager.getDefaultUrl());
    }

    public static String toPolicyPath(String urlOrPath) {
        if (urlOrPath == null) {
            return null;
        }
        String value = urlOrPath.trim();
        if (value.length() == 0) {
            return null;
        }
        try {
            if (!value.startsWith("/")) {
                return null;
            }
            String path = normalizePath(new URI(value).getPath());
            // Rejecting suffixed entries stops "/a_encrypt" from being allowed and later rewritten
            // to "/a_encrypt_encrypt".
            return path.endsWith(ENCRYPT_SUFFIX) ? null : path;
        } catch (Exception e) {
            return null;
        }
    }

    public static String normalizePath(String path) {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("Path must not be empty");
        }
        String normalized = path.startsWith("/") ? path : "/" + path;
        // Strips trailing slashes but keeps a lone root: "a//" becomes "/a", and "/" stays "/".
        while (normalized.length() > 1 && normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    public static Set<String> parseUrlList(String json) {
        if (json == null || json.trim().isEmpty()) {
            return Collections.emptySet();
        }
        try {
            JsonElement e = new JsonParser().parse(json);
            if (!e.isJsonArray()) {
                return null;
            }
            JsonArray arr = e.getAsJsonArray();
            Set<String> paths = new HashSet<>();
            for (JsonElement item : arr) {
                // Non-string items are skipped. Only a non-array root or a parse error makes the
                // whole list invalid (null).
                if (!item.isJsonPrimitive() || !item.getAsJsonPrimitive().isString()) {
                    continue;
                }
                String path = toPolicyPath(item.getAsString());
                if (path != null) {
                    paths.add(path);
                }
            }
            return Collections.unmodifiableSet(paths);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptedUrl(String requestUrl, String defaultUrl) {
        if (requestUrl == null || defaultUrl == null || requestUrl.isEmpty() || defaultUrl.isEmpty()) {
            return null;
        }
        try {
            URI requestUri = new URI(requestUrl);
            if (!sameHost(requestUri, new URI(defaultUrl))) {
                return null;
            }
            String path = normalizePath(requestUri.getPath());
            if (path.endsWith(ENCRYPT_SUFFIX) || !allowedPaths.contains(path)) {
                return null;
            }
            return buildEncryptedUrl(requestUri, normalizePath(requestUri.getRawPath()) + ENCRYPT_SUFFIX);
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    public static String buildEncryptedUrl(URI uri, String path) {
        if (uri.getScheme() == null || uri.getRawAuthority() == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(uri.getScheme()).append("://").append(uri.getRawAuthority()).append(path);
        if (uri.getRawQuery() != null) {
            builder.append('?').append(uri.getRawQuery());
        }
        if (uri.getRawFragment() != null) {
            builder.append('#').append(uri.getRawFragment());
        }
        return builder.toString();
    }

    public static boolean sameHost(URI requestUri, URI defaultUri) {
        String requestHost = requestUri.getHost();
        String defaultHost = defaultUri.getHost();
        return requestHost != null && defaultHost != null && requestHost.equalsIgnoreCase(defaultHost);
    }

    /**
     * Replaces the allowed paths with the given JSON list and forgets the last applied configuration.
     */
    public static synchronized void setConfig(String jsonStr) {
        Set<String> parsed = parseUrlList(jsonStr);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid URL config");
        }
        allowedPaths = parsed;
        lastConfig = null;
    }

    /**
     * Applies a configuration if it differs from the last one applied.
     */
    public static void applyConfig(String jsonStr) {
        // Unlocked fast path. The check is repeated under the lock because another thread may have
        // applied the same string in the meantime.
        if (Objects.equals(jsonStr, lastConfig)) {
            return;
        }
        synchronized (InterfaceEncryptPolicy.class) {
            if (Objects.equals(jsonStr, lastConfig)) {
                return;
            }
            if (jsonStr == null) {
                allowedPaths = Collections.emptySet();
            } else {
                Set<String> parsed = parseUrlList(jsonStr);
                // An unparsable list keeps the previous paths, but lastConfig still records the
                // string, so the same string is not parsed again.
                if (parsed != null) {
                    allowedPaths = parsed;
                }
            }
            lastConfig = jsonStr;
        }
    }

    public static void updateConfig(String sdkConfig) {
        applyConfig(sdkConfig);
    }
}
