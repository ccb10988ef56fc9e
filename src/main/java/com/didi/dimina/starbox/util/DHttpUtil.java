/*
 * Blocking HTTP helpers built on URLConnection: one streams a URL straight into a file, and the
 * others perform a request and return the response body as a UTF-8 string. fetch and
 * fetchWithHeaders are GET shortcuts over request, which uses readStream to decode the body.
 * request, fetch and fetchWithHeaders report failure by returning null instead of throwing, while
 * downloadFile lets exceptions reach the caller.
 */
package com.didi.dimina.starbox.util;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DHttpUtil {

    /**
     * readStream sizes its char buffer from this: 8192 >> 2 = 2048 chars.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    public static void downloadFile(String url, File file) throws Exception {
        // Both streams are closed by try-with-resources even when a read or write throws; the
        // exception still propagates.
        try (InputStream is = new URL(url).openConnection().getInputStream();
             OutputStream os = new FileOutputStream(file)) {
            byte[] bs = new byte[1024 * 4];
            int len;
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
        }
    }

    /**
     * 请求
     *
     * @param method  请求方法
     * @param url     URL
     * @param data    请求数据
     * @param headers 请求头
     * @return 响应内容
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String request(String method, String url, String data, Map<String, String> headers) {
        // Returns null on any Throwable, including connection errors and error statuses that make
        // getInputStream throw.
        String result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            // With a null method the connection keeps its default request method.
            if (method != null) {
                connection.setRequestMethod(method);
            }
            if (headers != null) {
                for (String k : headers.keySet()) {
                    // addRequestProperty appends rather than replaces, so a key that already has a
                    // value on the connection gains a second one.
                    connection.addRequestProperty(k, headers.get(k));
                }
            }
            if (data != null) {
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(data.getBytes());
                outputStream.flush();
                outputStream.close();
            }

            InputStream inputStream = connection.getInputStream();
            result = readStream(inputStream);
            inputStream.close();
            // The body is read before the status is checked; on a 301 that body is dropped and the
            // request is repeated with the same method, data and headers against the Location
            // header.
            if (connection.getResponseCode() == 301) {
                String location = connection.getHeaderField("Location");
                return request(method, location, data, headers);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static String fetch(String url) {
        String result = null;
        try {
            result = fetchWithHeaders(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String fetchWithHeaders(String url, Map<String, String> headers) {
        String result = null;
        try {
            result = request("GET", url, null, headers);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Marked for KitKat because StandardCharsets needs API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String readStream(InputStream inputStream) {
        int readLen;
        char[] buffer = new char[BUFFER_SIZE >> 2];
        StringBuilder strBuilder = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            // Loops until read returns -1 at end of stream; an IOException ends the loop and the
            // text read so far is returned.
            while ((readLen = reader.read(buffer, 0, buffer.length)) >= 0) {
                strBuilder.append(buffer, 0, readLen);
            }
        } catch (IOException e) {

        }
        return strBuilder.toString();
    }

}
