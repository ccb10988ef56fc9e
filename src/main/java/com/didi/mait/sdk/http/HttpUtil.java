/*
 * Wraps two HTTP stacks for the SDK: text requests go through a lazily built RpcClient, and file
 * downloads go through an OkHttp client obtained from Rabbit. get and getWithHeaders add
 * URL-encoded query parameters, while post sends the parameters as a JSON body. Both enqueue
 * asynchronously and hand either the body text or an exception to HttpCallback.
 * downloadWithBreakpoint can resume from an existing file's length via a Range header, streams the
 * body into the file, and reports start, progress (through a network interceptor), success or
 * failure to DownloadCallback. The only mutable state shared across calls is the static rpcClient.
 */
package com.didi.mait.sdk.http;

import android.text.TextUtils;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.utils.LogUtil;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didiglobal.rabbit.Rabbit;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;

public class HttpUtil {

    public static final String TAG = "HttpUtil";

    /**
     * Stays null until the first request; after that it is the base from which each request builds
     * its own copy with 30000 connect, read and write timeouts.
     */
    public static RpcClient<HttpRpcRequest, HttpRpcResponse> rpcClient;

    /**
     * Sends no headers or parameters, so the URL is used exactly as given.
     */
    public static void get(final String url, final HttpCallback<String> callback) {
        getWithHeaders(url, null, null, callback);
    }

    public static void getWithHeaders(final String url, final Map<String, String> headers, final Map<String, Object> params,
                                      final HttpCallback<String> httpCallback) {
        // Must run first so that rpcClient is non-null before newBuilder is called on it.
        initRpcClient();
        RpcClient<HttpRpcRequest, HttpRpcResponse> client = rpcClient.newBuilder()
                .setConnectTimeout(30000)
                .setReadTimeout(30000)
                .setWriteTimeout(30000)
                .build();

        String urlWithParams = appendParams(url, params);
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder()
                .get(urlWithParams);
        addHeaders(builder, headers);
        HttpRpcRequest request = builder.build();
        // Runs asynchronously. With a null httpCallback the outcome is simply discarded.
        client.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                if (httpCallback != null) {
                    httpCallback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(HttpRpcResponse response) {
                if (httpCallback == null) {
                    return;
                }

                // A completed call with a non-success status is reported as a failure carrying the
                // status reason, and its body is not read.
                if (!response.isSuccessful()) {
                    httpCallback.onFailure(new RuntimeException(response.getReason()));
                    return;
                }

                InputStream stream = null;
                String content = null;
                try {
                    // An IOException while reading the body goes to onFailure and skips onSuccess.
                    stream = response.getEntity().getContent();
                    StringDeserializer deserializer = new StringDeserializer();
                    content = deserializer.deserialize(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpCallback.onFailure(e);
                    return;
                }

                // An exception thrown by the callback's own onSuccess is caught and passed to its
                // onFailure, so one request can reach both methods.
                try {
                    httpCallback.onSuccess(content);
                } catch (Exception e) {
                    httpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Builds the shared client from the application context on first use; every later call returns
     * at once.
     */
    public static void initRpcClient() {
        if (rpcClient != null) {
            return;
        }
        RpcServiceFactory rpcFactory = new RpcServiceFactory(Mait.getAppContext());
        rpcClient = rpcFactory.getRpcClient("https").newBuilder()
                .build();
    }

    public static void post(final String url, final Map<String, String> headers, final Map<String, Object> params,
                            final HttpCallback<String> httpCallback) {
        initRpcClient();
        RpcClient<HttpRpcRequest, HttpRpcResponse> client = rpcClient.newBuilder()
                .setConnectTimeout(30000)
                .setReadTimeout(30000)
                .setWriteTimeout(30000)
                .build();

        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder()
                .setUrl(url);
        addHeaders(builder, headers);
        // The parameters become a JSON object in the body instead of query text.
        HttpRpcRequest request = builder.post(buildJsonBody(params)).build();

        // Handles responses the same way getWithHeaders does: a non-success status or an
        // unreadable body goes to onFailure, and an exception from onSuccess is forwarded to
        // onFailure.
        client.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                if (httpCallback != null) {
                    httpCallback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(HttpRpcResponse response) {
                if (httpCallback == null) {
                    return;
                }

                if (!response.isSuccessful()) {
                    httpCallback.onFailure(new RuntimeException(response.getReason()));
                    return;
                }

                InputStream stream = null;
                String content = null;
                try {
                    stream = response.getEntity().getContent();
                    StringDeserializer deserializer = new StringDeserializer();
                    content = deserializer.deserialize(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpCallback.onFailure(e);
                    return;
                }

                try {
                    httpCallback.onSuccess(content);
                } catch (Exception e) {
                    httpCallback.onFailure(e);
                }
            }
        });

    }

    public final static MimeType jsonMimeType = MimeType.parse("application/json;charset=utf-8");

    /**
     * If Gson throws, the body is an empty string. A map with a = 1 gives {"a":1}, and a null map
     * serializes to the text null.
     */
    public static HttpBody buildJsonBody(Map<String, Object> jsonParams) {
        String jsonString = "";
        try {
            Gson gson = new Gson();
            jsonString = gson.toJson(jsonParams);
        } catch (Exception ignore) {
        }

        return HttpBody.newInstance(jsonMimeType, jsonString);
    }

    /**
     * An entry is skipped only when its value turns into an empty string. String.valueOf turns a
     * null value into the text null, which is sent.
     */
    public static void addHeaders(HttpRpcRequest.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (String key : headers.keySet()) {
            String value = String.valueOf(headers.get(key));
            if (!TextUtils.isEmpty(value)) {
                builder.addHeader(key, value);
            }
        }
    }

    /**
     * Adds ? or & depending on whether the URL already has a query. For example, /p?a=1 with b = x
     * y becomes /p?a=1&b=x+y. Without parameters the URL is returned unchanged.
     */
    public static String appendParams(String url, Map<String, Object> params) {
        StringBuilder urlBuilder = new StringBuilder(url);
        String paramString = encodeParams(params);
        if (!TextUtils.isEmpty(paramString)) {
            if (url.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            urlBuilder.append(paramString);
        }
        return urlBuilder.toString();
    }

    /**
     * Joins entries in the map's iteration order as key=value pairs separated by &, with both
     * sides URL-encoded as UTF-8 and a null value written as null. A null or empty map gives an
     * empty string. If encoding throws, the raw key and value are used.
     */
    public static String encodeParams(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder paramList = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                paramList.append("&");
            }
            String value = String.valueOf(params.get(key));

            try {
                key = URLEncoder.encode(key, "UTF-8");
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            paramList.append(key);
            paramList.append("=");
            paramList.append(value);
        }
        return paramList.toString();
    }

    private static final long DEFAULT_TIME_OUT = 60;//下载默认超时时间, 秒

    /**
     * Downloads from byte 0, so any existing file at path is rewritten from its start.
     */
    public static Call download(final String url, final String path, final DownloadCallback downloadCallback) {
        return downloadWithBreakpoint(url, path, false, downloadCallback);
    }

    /**
     * @param url              下载Url
     * @param isBreakPoint     是否支持断点下载
     * @param savePath         文件保存路径
     * @param downloadCallback 回调
     */
    public static Call downloadWithBreakpoint(final String url, final String savePath, final boolean isBreakPoint,
                                              final DownloadCallback downloadCallback) {
        LogUtil.d(TAG, "download, url = " + url);
        // Either argument empty returns null, and the callback is never called.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return null;
        }
        final File file = new File(savePath);
        // 断点位置, 从0开始代表不支持断点下载
        long breakPointPos = 0;
        // 如果开启支持断点 则设置断点位置为已有文件长度
        if (isBreakPoint) {
            // A missing or empty file leaves the offset at 0, so resuming falls back to a full
            // download.
            if (file.exists() && file.length() > 0) {
                breakPointPos = file.length();
            }
        }
        LogUtil.d(TAG, "download, breakpointBytes = " + breakPointPos);
        final long breakpointBytes = breakPointPos;
        // Captures the final copy of the offset for the lambda. As a network interceptor it wraps
        // each network response body, so reading the body reports progress.
        Interceptor interceptor = chain -> progressInterceptor(breakpointBytes, downloadCallback, chain);
        // A Range header is always sent: bytes=0- when not resuming, or bytes=500- for a 500-byte
        // partial file.
        Call call = Rabbit.getInstance().newClientBuilder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .addNetworkInterceptor(interceptor)
                .build()
                .newCall(new okhttp3.Request.Builder()
                        .url(url)
                        .header("RANGE", "bytes=" + breakPointPos + "-")
                        .build());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (downloadCallback != null) {
                    downloadCallback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // On this path the body, if present, is closed so the connection is released
                // before returning.
                if (!response.isSuccessful() || response.body() == null) {
                    if (downloadCallback != null) {
                        downloadCallback.onFailure(new RuntimeException("Failed to download file: " + response));
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return;
                }

                if (downloadCallback != null) {
                    downloadCallback.onStart();
                }

                // OkHttp reports -1 when the length is unknown, and -1 does not take the shortcut
                // below.
                long responseLength = response.body().contentLength();
                LogUtil.d(TAG, "download, onResponse, contentLength = " + responseLength);
                // An empty response while the file already exists counts as done, and the existing
                // file is reported unchanged.
                if (responseLength == 0 && file.exists()) {
                    if (downloadCallback != null) {
                        downloadCallback.onSuccess(file);
                    }
                    response.body().close();
                    return;
                }
                byte[] buffer = new byte[2048];
                InputStream is = null;
                BufferedInputStream bis = null;
                RandomAccessFile fos = null;
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    // "rwd" writes content to storage synchronously; seeking to the offset on a
                    // partial response keeps the bytes already saved.
                    fos = new RandomAccessFile(file, "rwd");
                    // Only a 206 Partial Content reply continues after the saved bytes; any other
                    // success, such as a 200 that ignores the Range header, rewrites from the
                    // start. With a 500-byte file, a 206 carrying 300 bytes seeks to 500 and
                    // yields 800 bytes, while a 200 carrying all 800 bytes seeks to 0 with the
                    // same result.
                    fos.seek(response.code() == 206 ? breakpointBytes : 0);
                    int len = -1;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // Cuts the file at the last written byte. An old 500-byte file replaced by a
                    // 300-byte 200 response ends at 300 bytes instead of keeping 200 stale
                    // trailing bytes.
                    fos.setLength(fos.getFilePointer());
                    if (downloadCallback != null) {
                        // An exception from onSuccess is turned into onFailure, so both can fire
                        // for one download.
                        try {
                            downloadCallback.onSuccess(file);
                        } catch (Exception e) {
                            downloadCallback.onFailure(e);
                        }
                    }
                    // The finally block still runs after this return and closes the streams.
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                    if (downloadCallback != null) {
                        downloadCallback.onFailure(e);
                    }
                } finally {
                    // Errors while closing are only printed and never reach the callback.
                    try {
                        if (is != null) is.close();
                        if (bis != null) bis.close();
                        if (fos != null) fos.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The Call is already enqueued when returned and can be cancelled through OkHttp's Call
        // API.
        return call;
    }

    /**
     * Lets the real network call proceed, then replaces its body with a ProgressResponseBody given
     * the resume offset; that body's reports go to notifyProgress.
     */
    public static okhttp3.Response progressInterceptor(long breakpointBytes, DownloadCallback downloadCallback, Interceptor.Chain chain) throws IOException {
        okhttp3.Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), breakpointBytes,
                        (totalLength, allBytesRead) -> notifyProgress(downloadCallback, totalLength, allBytesRead)))
                .build();
    }

    /**
     * Turns byte counts into a fraction capped at 1. For example, 750 of 1000 gives 0.75, a zero
     * total gives 0, and 1200 of 1000 is capped at 1. A null callback makes this a no-op.
     */
    public static void notifyProgress(DownloadCallback downloadCallback, long totalLength, long allBytesRead) {
        if (downloadCallback != null) {
            float percent;
            if (totalLength == 0) {
                percent = 0.0f;
            } else {
                percent = allBytesRead * 1.0f / totalLength;
            }
            if (percent > 1) {
                percent = 1f;
            }
            downloadCallback.onProgress(percent);
        }
    }
}
