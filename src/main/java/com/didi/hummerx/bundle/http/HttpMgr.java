/*
 * Fetches a URL with a GET through one shared OkHttp client and hands the whole response body, or
 * an exception, to a DownloadCallback. download queues the call and returns at once, but a URL the
 * request builder rejects is reported synchronously on the caller's thread.
 */
package com.didi.hummerx.bundle.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads bundles. The answer comes on the HTTP client's thread.
 */
public class HttpMgr {

    /**
     * One client for all instances, so every download shares its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void download(String url, final DownloadCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            callback.onError(e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx codes such as 404 end here, with the status code in the exception
                    // message.
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onError(new IOException("download failed: HTTP " + response.code()));
                        return;
                    }
                    byte[] bytes = response.body().bytes();
                    callback.onSuccess(bytes);
                } catch (IOException e) {
                    callback.onError(e);
                } finally {
                    // Closing releases the connection on every path out, including when reading
                    // the body or the callback throws.
                    response.close();
                }
            }
        });
    }
}
