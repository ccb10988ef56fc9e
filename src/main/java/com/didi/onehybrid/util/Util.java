package com.didi.onehybrid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;

import com.didi.onehybrid.api.core.IWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * URL and device helpers shared by the container.
 */
public final class Util {

    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Util() {
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A URL with a scheme and something after it. */
    public static boolean isValidUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() != null && url.length() > uri.getScheme().length() + 1;
    }

    /** True when host is domain or one of its subdomains ("a.b.com" matches "b.com"). */
    public static boolean isHostMatch(String host, String domain) {
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    public static boolean matchesHost(String host, String domain) {
        return isHostMatch(host, domain);
    }

    /** "p?q#f" gives ("p", "q#f"); without '?' the second part is null. */
    public static Pair<String, String> splitUrl(String url) {
        int index = url.indexOf('?');
        if (index == -1) {
            return new Pair<>(url, null);
        }
        return new Pair<>(url.substring(0, index), url.substring(index + 1));
    }

    public static Pair<String, String> urlSplit(String url) {
        return splitUrl(url);
    }

    /** "a=1&b=2#x" gives a=1, b=2; values are URL-decoded, the fragment is dropped. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        int hash = query.indexOf('#');
        if (hash != -1) {
            query = query.substring(0, hash);
        }
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = eq == -1 ? part : part.substring(0, eq);
            String value = eq == -1 ? "" : part.substring(eq + 1);
            map.put(decodeUrl(key), decodeUrl(value));
        }
        return map;
    }

    public static Map<String, String> paramSplit(String query) {
        return parseQuery(query);
    }

    public static Map<String, String> parseParams(String query) {
        return parseQuery(query);
    }

    public static String decodeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }

    /** Runs a javascript: URL in the page on the main thread. */
    public static void loadJavascript(final IWebView view, String script) {
        if (view == null || script == null) {
            return;
        }
        final String js = script.startsWith("javascript:") ? script : "javascript:" + script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(js);
                }
            });
        }
    }

    /**
     * Whether the page's host is trusted without the white list. No context is: every page goes
     * through the business setting's white list.
     */
    public static boolean isInApp(Context context) {
        return false;
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Whether the process runs as a mini-app host; this app is not one. */
    public static boolean isMiniApp() {
        return false;
    }

    /** A random id of length letters and digits, e.g. for a call's trace id. */
    public static String randomId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int k = 0; k < length; k++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    /** Memory caching is off in low-memory processes. */
    public static boolean isCacheDisabled() {
        return false;
    }
}
