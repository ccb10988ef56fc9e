/*
 * Opens an HTTP connection to a fixed URL with the caller's headers, then offers several ways to
 * use the response: copy the body into a file, read it as a string, or compare caching headers
 * with local values. openConnection must run first, because it sets the shared connection field
 * and clears the cached inputStream that the header, status and body methods all read. saveToFile
 * and fetchContent each open, read and disconnect in one call. Failures come back as integer codes
 * instead of exceptions, and getResponseCode returns both its own error codes and HTTP status
 * codes.
 */
package com.didi.onehybrid.resource;

import android.os.Looper;
import android.text.TextUtils;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.util.FileUtil;
import com.didi.onehybrid.util.HttpUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Deprecated wrapper around one HttpURLConnection per instance. openConnection replaces the
 * connection field on each call. All result codes are negative, so they never collide with HTTP
 * status codes that getResponseCode also returns.
 */
@Deprecated
public class FusionHttpClient {

    /**
     * Connect timeout in milliseconds. The read timeout defaults to 10 seconds and can be replaced
     * by an Integer "read_timeout" engine option.
     */
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 10 * 1000;

    public final String url;
    /**
     * Never null after construction, because both constructors fall back to an empty map.
     */
    public Map<String, String> headers;

    public HttpURLConnection connection;

    public static final int RESULT_OK = 0;
    public static final int ERROR_NOT_HTTP = -100;
    public static final int ERROR_MALFORMED_URL = -101;
    public static final int ERROR_IO = -102;
    public static final int ERROR_TIMEOUT = -103;

    /**
     * Cached body stream for the current connection. openConnection resets it to null so that
     * getInputStream wraps the new connection's body instead of returning the old one.
     */
    public BufferedInputStream inputStream;

    public FusionHttpClient(String url) {
        this.url = url;
        headers = new HashMap<>(1);
    }

    public FusionHttpClient(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        if (headers == null) {
            this.headers = new HashMap<>(1);
        }
    }

    /**
     * connect passes saveCookie true, while saveToFile and fetchContent pass false.
     */
    public int connect() {
        return openConnection(true);
    }

    public final int openConnection(boolean saveCookie) {
        try {
            URL urlObject = new URL(url);
            // URL.openConnection only creates the connection object, and no network traffic
            // happens until connect below. For a non-HTTP scheme the result is not an
            // HttpURLConnection, and the method returns before touching the connection field.
            URLConnection urlConnection = urlObject.openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                connection = (HttpURLConnection) urlConnection;
                inputStream = null;
            } else {
                return ERROR_NOT_HTTP;
            }

            connection.setConnectTimeout(FusionHttpClient.CONNECT_TIMEOUT);
            int readTimeout = READ_TIMEOUT;
            Object timeout = FusionEngine.getOption("read_timeout");
            // Only an Integer option is used. A missing option or a value of another type keeps
            // the 10 second default.
            if (timeout != null && timeout instanceof Integer) {
                readTimeout = (int) timeout;
            }
            connection.setReadTimeout(readTimeout);
            connection.setInstanceFollowRedirects(true);
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // The cookie value is always empty, so no Cookie header is ever set here.
            if (saveCookie && !TextUtils.isEmpty("")) {
                connection.setRequestProperty("Cookie", "");
            }
            connection.connect();
            return RESULT_OK;
        } catch (MalformedURLException e) {
            return ERROR_MALFORMED_URL;
        } catch (SocketTimeoutException e) {
            return ERROR_TIMEOUT;
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_IO;
        }
    }

    public void disconnect() {
        if (!(connection == null)) {
            // On the main thread the disconnect is handed to the dispatcher. The runnable reads
            // the connection field when it runs, not when it is queued.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                FusionAsynDispatcher.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        connectionOf(FusionHttpClient.this).disconnect();
                    }
                });
            } else {
                connection.disconnect();
            }
        }
    }

    public boolean saveToFile(File targetFile) {
        if (targetFile == null) {
            return false;
        }
        boolean result = false;
        try {
            // The result is true only when the connection opens, the status is 200, the body
            // stream opens and FileUtil.copyStream reports success. Every other path leaves it
            // false, and disconnect runs in finally on every path.
            int rCode = openConnection(false);
            if (rCode == FusionHttpClient.RESULT_OK && getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream inputStream = getInputStream();
                if (inputStream != null) {
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                    }
                    targetFile.createNewFile();
                    FileOutputStream out = new FileOutputStream(targetFile);
                    result = FileUtil.copyStream(inputStream, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            disconnect();
        }
        return result;
    }

    /**
     * Returns "" for a bad URL, a non-200 status or a body that cannot be opened, so an empty body
     * and a failure look alike. For example, a 404 gives "". The finally block, which closes the
     * stream and disconnects, runs only when openConnection succeeds.
     */
    public String fetchContent() {
        BufferedInputStream inputStream = null;
        String content = "";
        int rCode = openConnection(false);
        if (rCode == FusionHttpClient.RESULT_OK) {
            try {
                int code = getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    inputStream = getInputStream();
                    if (inputStream != null) {
                        content = HttpUtil.streamToString(inputStream);
                    }
                }

            } finally {
                FileUtil.closeQuietly(inputStream);
                disconnect();
            }
        }
        return content;
    }

    /**
     * Call only after openConnection has set connection.
     */
    public String getHeader(String key) {
        return connection.getHeaderField(key);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the HTTP status, or ERROR_TIMEOUT or ERROR_IO if reading the status fails.
     * HttpURLConnection itself also returns -1 when the response is not valid HTTP.
     */
    public int getResponseCode() {
        int code = 0;
        try {
            code = connection.getResponseCode();
        } catch (SocketTimeoutException e) {
            return ERROR_TIMEOUT;
        } catch (IOException e) {
            return ERROR_IO;
        }
        return code;
    }

    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    /**
     * Wraps the body once per connection and caches it, so later calls return the same stream. Bodies with a gzip
     * Content-Encoding are decompressed. Returns null if opening fails.
     */
    public BufferedInputStream getInputStream() {
        if (connection != null && inputStream == null) {
            try {
                InputStream in = connection.getInputStream();
                // The Content-Encoding check ignores case. A missing header compares as false, so
                // the raw stream is used.
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    inputStream = new BufferedInputStream(new GZIPInputStream(in));
                } else {
                    inputStream = new BufferedInputStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Static accessor that the disconnect runnable uses to reach the current connection.
     */
    public static HttpURLConnection connectionOf(FusionHttpClient client) {
        return client.connection;
    }

    /**
     * Needs an opened connection. localHeader keys are looked up in lower case. The method returns
     * true on a 304, or on a 200 when the ETag equals "if-none-match" or Last-Modified equals
     * "if-modified-since". For example, ETag "abc" with {"if-none-match": "abc"} gives true.
     */
    public boolean isNotModified(Map<String, String> localHeader) {
        if (localHeader == null || localHeader.isEmpty()) {
            return false;
        }

        int rCode = getResponseCode();
        if (rCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return true;
        } else if (rCode == HttpURLConnection.HTTP_OK) {
            String eTag = getHeader("ETag");
            if (!TextUtils.isEmpty(eTag) && eTag.equals(localHeader.get("if-none-match"))) {
                return true;
            }
            String lastModify = getHeader("Last-Modified");
            if (!TextUtils.isEmpty(lastModify) && lastModify.equals(localHeader.get("if-modified-since"))) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
