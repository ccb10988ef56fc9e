/*
 * Builds and parses URL query strings. An instance holds a mutable url that appendParam extends.
 * appendSeparator first adds "?", "&" or nothing, and then appendKeyValue writes key=value, with
 * the value optionally encoded as UTF-8. appendParam returns this, so calls can be chained. The
 * static extractQuery and parseQueryParams read the parameters back out into a map without
 * touching any instance.
 */
package com.didi.express.ps_foundation.webview.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    /**
     * Each append assigns a new concatenated string here.
     */
    public String url;

    public UrlBuilder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public UrlBuilder appendPlainParam(String key, String value) {
        return appendParam(key, value, false);
    }

    public UrlBuilder appendParam(String key, String value, boolean isEncode) {
        // A null or empty key or value skips the pair entirely, so appendParam("a", "") leaves url
        // unchanged.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            appendSeparator();
            appendKeyValue(key, value, isEncode);
        }

        return this;
    }

    /**
     * 获取url串中?之后的参数串
     */
    public static String extractQuery(String url) {
        String query = null;
        String trimmedUrl = url.trim();

        // Trailing empty parts are dropped: "a?" gives null, and "a?b?c" gives "b?c" because the
        // loop joins the parts after the first "?". A null url throws.
        String[] parts = trimmedUrl.split("[?]");
        int queryParamStartPos = 1;
        if (trimmedUrl.length() > 1 && parts.length > 1) {
            for (int i = queryParamStartPos; i < parts.length; ++i) {
                query = query == null ? parts[i] : query + "?" + parts[i];
            }
        }

        return query;
    }

    /**
     * 解析url串中的参数
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> queryParams = new HashMap<String, String>();

        String queryStr = extractQuery(url);
        if (TextUtils.isEmpty(queryStr)) {
            return queryParams;
        }

        String[] queryParamList = queryStr.split("[&]");
        for (String param : queryParamList) {
            // Values are not decoded. "x=1&y&z=2=3&&" gives {x=1, y="", z=2}: text after a second
            // "=" is lost, and the empty piece from "&&" is skipped. A repeated key keeps its last
            // value.
            String[] item = param.split("[=]");
            if (item.length > 1) {
                queryParams.put(item[0], item[1]);
            } else if (!TextUtils.isEmpty(item[0])) {
                queryParams.put(item[0], "");
            }
        }

        return queryParams;
    }

    public final void appendKeyValue(String key, String value, boolean isEncode) {
        // With an empty url there is no separator, so the result is just "key=value".
        url = url.concat(key).concat("=");
        if (isEncode) {
            String encodedValue;
            try {
                encodedValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The one-argument overload uses the platform default charset.
                encodedValue = URLEncoder.encode(value);
            }

            if (!TextUtils.isEmpty(encodedValue)) {
                // URLEncoder writes spaces as "+", so "a b" becomes "a+b" and then "a%20b". A
                // literal "+" was already encoded as "%2B" and is unaffected.
                encodedValue = encodedValue.replaceAll("\\+", "%20");
            }

            url = url.concat(encodedValue);
        } else {
            // The raw value is kept, so any "&" or "=" inside it splits it apart when
            // parseQueryParams reads it back.
            url = url.concat(value);
        }
    }

    public final void appendSeparator() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // url 已以 ? 或 & 结尾时无需再拼接分隔符
        if (url.endsWith("?") || url.endsWith("&")) {
            return;
        }

        if (!url.contains("?")) {
            url = url.concat("?");
        } else {
            url = url.concat("&");
        }
    }

}
