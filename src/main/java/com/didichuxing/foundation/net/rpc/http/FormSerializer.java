/*
 * Encodes a parameter map as a UTF-8 form body. Unlike the Gson form serializer, each value is
 * written through String.valueOf rather than as JSON, and a null map gives an empty body.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.io.AbstractSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a parameter map as application/x-www-form-urlencoded (UTF-8). Null values are skipped.
 */
public class FormSerializer extends AbstractSerializer<Map<String, Object>> {

    @Override
    public InputStream serialize(Map<String, Object> params) throws IOException {
        return new ByteArrayInputStream(encode(params).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Pairs follow the map's iteration order, and each key and String.valueOf(value) are
     * percent-encoded in UTF-8. Example: a map iterating a="x y" then n=3 yields a=x+y&n=3.
     * Entries with a null key or value are left out.
     */
    static String encode(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> e : params.entrySet()) {
            Object v = e.getValue();
            if (v == null || e.getKey() == null) {
                continue;
            }
            String text = String.valueOf(v);
            // The '&' goes only between pairs, never first or last.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(text, "UTF-8"));
        }
        return sb.toString();
    }
}
