/*
 * Bridges HttpURLConnection and plain maps and strings. setRequestHeaders copies a map onto a
 * request, generateHeadersMap flattens response header fields into one string per name, and
 * streamToString reads a body as UTF-8 text. The methods share no state and can be called in any
 * order.
 */
package com.didi.onehybrid.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header and body helpers for HttpURLConnection.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * setRequestProperty replaces any earlier value under the same name and must be called before
     * the connection is opened.
     */
    public static void setRequestHeaders(HttpURLConnection conn, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /** One value per header (multiple values joined with ","); the status line is left out. */
    public static Map<String, String> generateHeadersMap(Map<String, List<String>> fields) {
        Map<String, String> map = new HashMap<>();
        if (fields == null) {
            return map;
        }
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            // HttpURLConnection reports the status line under a null key, so this check is what
            // leaves it out.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // For example, values ["a", "b"] become "a,b", and an empty list becomes an empty
            // string.
            map.put(entry.getKey(), String.join(",", entry.getValue()));
        }
        return map;
    }

    public static String streamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A failed copy and a failed decode both yield an empty string rather than null.
        if (FileUtil.copyStream(in, out)) {
            try {
                return out.toString("UTF-8");
            } catch (IOException e) {
                return "";
            }
        }
        return "";
    }
}
