/*
 * Asks the upgrade server whether a build newer than the installed one exists. request() builds a
 * GET to serverUrl plus CHECK_PATH, with the package name, the version code, the os type and the
 * optional app id, uid and phone from UpgradeConfig, and sends it on one shared OkHttp client. The
 * JSON answer is checked for errno and its data object is mapped to UpdateResponse. Every outcome
 * is posted to the main-thread handler, so the callback runs on the UI thread. Each failure goes
 * through fail(), which also logs it.
 */
package com.didichuxing.upgrade.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didichuxing.upgrade.util.UpLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求升级服务, 检查是否有新版本
 */
public class CheckNewVersionRequester {

    public static final String TAG = "UpgradeSDK_Request";

    public static final String CHECK_PATH = "/upgrade/check";

    /**
     * Negative codes mark failures raised here; onFail can also receive an HTTP status or the
     * server's errno.
     */
    public static final int ERROR_NO_SERVER = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_PARSE = -3;

    /**
     * One client for all requester instances, so each new CheckNewVersionRequester reuses the same
     * connection pool; a 15 s connect or read timeout ends in onFailure and ERROR_NETWORK.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * OkHttp calls back on its own worker threads, so results are handed to the main looper here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Results are delivered on the main thread.
     */
    public interface RequestCallback {
        /** 请求失败 */
        void onFail(int code, String msg);

        /** 请求成功 */
        void onSuccess(boolean hasNewVersion, UpdateResponse updateResponse);
    }

    public void request(Context context, final RequestCallback callback) {
        HttpUrl base = TextUtils.isEmpty(UpgradeConfig.serverUrl) ? null : HttpUrl.parse(UpgradeConfig.serverUrl);
        if (base == null) {
            fail(callback, ERROR_NO_SERVER, "server url not set: " + UpgradeConfig.serverUrl);
            return;
        }
        // Kept final so the response handler compares the served versionCode with the version
        // installed when the request was made.
        final long currentVersion = SystemUtil.getVersionCode(context);
        HttpUrl.Builder url = base.newBuilder(CHECK_PATH)
                .addQueryParameter("package_name", context.getPackageName())
                .addQueryParameter("version_code", String.valueOf(currentVersion))
                .addQueryParameter("os_type", "android");
        // Each optional getter adds its parameter only when set, and it is called on every
        // request, so its current value is sent.
        if (UpgradeConfig.appIdGetter != null) {
            url.addQueryParameter("app_id", String.valueOf(UpgradeConfig.appIdGetter.getAppId()));
        }
        if (UpgradeConfig.uidGetter != null) {
            url.addQueryParameter("uid", UpgradeConfig.uidGetter.getUid());
        }
        if (UpgradeConfig.phoneGetter != null) {
            url.addQueryParameter("phone", UpgradeConfig.phoneGetter.getPhone());
        }
        Request request = new Request.Builder().url(url.build()).get().build();
        UpLogger.debug(TAG, "check: " + request.url());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early returns
                // and the catch.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status reaches onFail as its HTTP code and reason phrase, not as a
                    // negative code.
                    if (!response.isSuccessful() || body == null) {
                        fail(callback, response.code(), response.message());
                        return;
                    }
                    // A body that is not a JSON object throws here and ends in the catch as
                    // ERROR_PARSE.
                    JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                    // A missing errno counts as 0; any other value goes to onFail with errmsg, or
                    // "" when there is none.
                    int errno = json.has("errno") ? json.get("errno").getAsInt() : 0;
                    if (errno != 0) {
                        fail(callback, errno, json.has("errmsg") ? json.get("errmsg").getAsString() : "");
                        return;
                    }
                    // With data absent or not an object, updateResponse stays null, which counts
                    // as no new version.
                    UpdateResponse updateResponse = null;
                    if (json.has("data") && json.get("data").isJsonObject()) {
                        updateResponse = new Gson().fromJson(json.get("data"), UpdateResponse.class);
                    }
                    // Only a version above the installed one counts as new.
                    final boolean hasNewVersion = updateResponse != null && updateResponse.versionCode > currentVersion;
                    // onSuccess never receives null: with no data the caller gets an empty
                    // UpdateResponse and hasNewVersion false.
                    final UpdateResponse result = updateResponse != null ? updateResponse : new UpdateResponse();
                    UpLogger.debug(TAG, "check result: " + hasNewVersion + " " + result);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(hasNewVersion, result);
                        }
                    });
                } catch (Exception e) {
                    // Also catches failures while reading the body and wrong JSON types in errno
                    // or errmsg.
                    fail(callback, ERROR_PARSE, e.getMessage());
                }
            }
        });
    }

    /**
     * A null message, such as an IOException without one, becomes "", so onFail never receives
     * null.
     */
    private void fail(final RequestCallback callback, final int code, final String msg) {
        UpLogger.info(TAG, "check failed: " + code + " " + msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, msg == null ? "" : msg);
            }
        });
    }
}
