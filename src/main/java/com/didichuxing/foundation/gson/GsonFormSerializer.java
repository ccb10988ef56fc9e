/*
 * Builds an application/x-www-form-urlencoded body from a parameter map in the map's iteration
 * order. It joins key=value pairs with '&' and percent-encodes both sides in UTF-8.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a parameter map as a URL-encoded form; values that are not plain text, numbers or
 * booleans are written as JSON.
 */
public class GsonFormSerializer extends AbstractSerializer<Map<String, Object>> {

    private final Gson mGson = new Gson();

    @Override
    public InputStream serialize(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                // Entries with a null key or null value are dropped entirely, not sent as empty. A
                // null or empty map gives an empty body.
                if (v == null || e.getKey() == null) {
                    continue;
                }
                // Example: a list of 1 and 2 becomes the JSON text [1,2] and is sent as
                // %5B1%2C2%5D, while the string "a b" is sent as a+b.
                String text = v instanceof String || v instanceof Number || v instanceof Boolean
                        ? String.valueOf(v) : mGson.toJson(v);
                // The separator goes only between pairs, so the body never starts or ends with
                // '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(text, "UTF-8"));
            }
        }
        return new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
