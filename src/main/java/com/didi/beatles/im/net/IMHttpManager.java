/*
 * Sends requests to the IM server on the host that IMContext's URL delegate gives. The URL is the
 * host plus a path, with query parameters and a token header. A null body makes the request a GET,
 * and any other body is POSTed as JSON. execute blocks the calling thread and turns every failure
 * it catches into an IOException. enqueue runs execute on the IMThreadHelper executor and posts
 * the result or the IOException to the main thread. One shared instance owns the OkHttp client and
 * the Gson parser.
 */
package com.didi.beatles.im.net;

import android.os.Handler;
import android.os.Looper;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.utils.IMLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks JSON with the IM server at the app's common host (IMContext.getIMUrlDelegate), sending the
 * user's token with each request.
 */
public class IMHttpManager {
    private static final String TAG = "IMHttpManager";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The single shared instance; the client and Gson below are created once with it.
     */
    private static final IMHttpManager INSTANCE = new IMHttpManager();

    /**
     * Each call waits at most 10 seconds to connect and 10 seconds between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so enqueue callbacks always run on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static IMHttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Blocking call: GET when body is null, else POST of body as JSON. Returns the answer parsed
     * into type.
     */
    public <T> T execute(String path, Map<String, ?> query, Object body, Class<T> type) throws IOException {
        IMContext context = IMContextInfoHelper.getIMContext();
        // The engine context and its URL delegate must be set before any call, or the call fails
        // with an IOException.
        if (context == null || context.getIMUrlDelegate() == null) {
            throw new IOException("IM engine not initialised");
        }
        // The path is appended to the host string as is, so its leading slash must suit how the
        // host ends.
        HttpUrl base = HttpUrl.parse(context.getIMUrlDelegate().getCommonHost(0) + path);
        if (base == null) {
            throw new IOException("bad IM host");
        }
        HttpUrl.Builder url = base.newBuilder();
        if (query != null) {
            for (Map.Entry<String, ?> e : query.entrySet()) {
                // Each value is turned into text with String.valueOf, so a null value is sent as
                // the text "null".
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // The token is also turned into text with String.valueOf, so a missing token is sent as
        // "null".
        Request.Builder request = new Request.Builder().url(url.build()).header("token", String.valueOf(context.getToken()));
        if (body != null) {
            // A String body is sent unchanged, as already-encoded JSON; any other object is
            // serialized with Gson.
            request.post(RequestBody.create(JSON, body instanceof String ? (String) body : gson.toJson(body)));
        }
        // try-with-resources closes the response on every path, including the exceptions thrown
        // inside.
        try (Response response = client.newCall(request.build()).execute()) {
            // Any non-2xx status, or an answer with no body, counts as a failure.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("IM server answered " + response.code());
            }
            String text = response.body().string();
            IMLog.d(TAG, path, " -> ", text);
            try {
                // Gson's parse errors are runtime exceptions, so they are wrapped here and callers
                // only need to handle IOException.
                return gson.fromJson(text, type);
            } catch (RuntimeException e) {
                throw new IOException("bad answer from IM server", e);
            }
        }
    }

    /**
     * The same call off the main thread; the callback runs on the main thread.
     */
    public <T> void enqueue(final String path, final Map<String, ?> query, final Object body, final Class<T> type, final IMNetCallback<T> callback) {
        IMThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T value = execute(path, query, body, type);
                    // A null callback is allowed: the result is then dropped, and failures are
                    // still logged.
                    if (callback != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(value);
                            }
                        });
                    }
                } catch (final IOException e) {
                    IMLog.e(TAG, path, e);
                    if (callback != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(e);
                            }
                        });
                    }
                }
            }
        });
    }
}
