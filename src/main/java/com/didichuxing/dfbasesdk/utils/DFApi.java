/*
 * Builds the version extra that requests carry and posts JSON bodies over one shared OkHttp
 * client. postJson enqueues the call, so the network work runs on OkHttp's threads. Each outcome
 * is then handed to the main thread through UIHandler, where the callback hears onSuccess with a
 * parsed result or onFailed with a code and text.
 */
package com.didichuxing.dfbasesdk.utils;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.didichuxing.dfbasesdk.http.AbsOkHttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Plain JSON requests of the security SDKs and the version extra they carry. */
public class DFApi {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request, so all calls share its connection pool and threads.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /** The "extra" JSON every request starts with: the SDK version and the platform. */
    public static String buildVersionExtra(String sdkVersion) {
        // The result is a JSON object text holding the given version under "sdkVer" and "android"
        // under "os".
        JSONObject o = new JSONObject();
        try {
            o.put("sdkVer", sdkVersion);
            o.put("os", "android");
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return o.toString();
    }

    /** Posts json to url; the answer is parsed into the callback's result type on the main thread. */
    public static <T extends BaseInnerResult> void postJson(String url, String json, final AbsOkHttpCallback<T> callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure has no HTTP status, so -1 marks it and the exception
                        // message becomes the text.
                        callback.onFailed(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here on OkHttp's thread, before posting, because a response
                // body can be read only once and the main thread needs just the copied string.
                final String body = response.body() != null ? response.body().string() : null;
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        T result = null;
                        if (code == 200 && body != null) {
                            try {
                                result = GsonUtils.fromJson(body, callback.getResultType());
                            } catch (RuntimeException e) {
                                LogUtils.logException(e);
                            }
                        }
                        // A status other than 200, a missing body, a parse exception or a null
                        // parse result all end in onFailed with the real status and raw body. For
                        // example, a 500 with an error page gives onFailed(500, page), and a 200
                        // with broken JSON gives onFailed(200, text).
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(code, body);
                        }
                    }
                });
            }
        });
    }
}
