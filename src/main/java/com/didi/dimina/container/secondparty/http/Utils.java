/*
 * Builds request URLs by adding query strings, and copies a response stream into a file.
 * appendQueryParams URL-encodes the keys and values of a map itself, while appendEncodedQuery
 * takes a query that is already encoded and only picks the separator. saveStreamToFile writes to a
 * path and reports success as a boolean.
 */
package com.didi.dimina.container.secondparty.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.dimina.container.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

class Utils {

    /**
     * Null or empty params return url unchanged. Entries with a null value or an empty key are
     * skipped, so a map holding only such entries also gives back the original url once the
     * trailing separator is removed.
     */
    public static String appendQueryParams(String url, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // Only a '?' or '&' after the first character counts, so "/p?x=1" with {y: 2} becomes
            // "/p?x=1&y=2".
            if (url.indexOf('&')>0 || url.indexOf('?')>0) {
                sb.append("&");
            }else {
                sb.append("?");
            }
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null && ! TextUtils.isEmpty(entry.getKey())) {
                        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        sb.append("=");
                        sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                        sb.append("&");
                    }
                }
                // 删掉最后一个分隔符
                sb.deleteCharAt(sb.length() - 1);
            }catch (Exception e) {
                // An encoding failure drops everything appended so far and returns the bare url.
                e.printStackTrace();
                return url;
            }
            return sb.toString();
        }
        return url;
    }

    public static String appendEncodedQuery(String url, String query) {
        if(TextUtils.isEmpty(query)) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Here any '?', including one at index 0, selects '&', and the query is appended as given.
        if(url.contains("?")) {
            sb.append("&").append(query);
        }else {
            sb.append("?").append(query);
        }
        LogUtil.log("getUrlWithParametersForEncode", ">>>>>>>> request请求, encode编码, get最后结果:" + sb.toString());
        return sb.toString();
    }

    /**
     * Returns true only when the stream is read to its end and flushed. On a read or write error
     * the partly written file is deleted and false is returned. Once the file exists, the input
     * stream is closed on every path, so the caller must not reuse it.
     */
    public static boolean saveStreamToFile(InputStream inputStream, @Nullable String encoding, String path) {
        byte[] buffer = new byte[2048];
        FileOutputStream outStream = null;
        BufferedInputStream bufferedInputStream = null;
        File file = new File(path);

        try {
            // An existing file is overwritten from the start, since FileOutputStream opens it
            // without append.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException createException) {
            createException.printStackTrace();
            return false;
        }

        try {
            outStream = new FileOutputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);

            while(true) {
                int len = bufferedInputStream.read(buffer);
                if (len == -1) {
                    outStream.flush();
                    return true;
                }

                outStream.write(buffer, 0, len);
            }
        } catch (Exception writeException) {
            file.delete();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outStream != null) {
                    outStream.close();
                }

                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException closeException) {
            }

        }

        return false;
    }
}
