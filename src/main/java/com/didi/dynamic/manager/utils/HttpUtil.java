/*
 * Sends one JSON POST over HttpURLConnection and returns the whole response body as a UTF-8
 * string. Any status outside 200–299 makes it throw.
 */
package com.didi.dynamic.manager.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 简单的 http 请求
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * POST a JSON body.
     *
     * @return 响应内容
     * @throws Exception on a network error or a non-2xx answer
     */
    public static String postJson(String url, String jsonBody) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read may each wait up to 15 seconds before a timeout exception.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Try-with-resources closes the output stream after the body is written, before
            // getResponseCode reads the status.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                // For example, a 404 answer throws Exception("http 404"), and the body is not
                // read.
                throw new Exception("http " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4 KB chunks until end of stream, keeping the whole body in memory.
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // This runs in finally, so the connection is released on success, on a status error
            // and on an I/O error alike.
            conn.disconnect();
        }
    }
}
