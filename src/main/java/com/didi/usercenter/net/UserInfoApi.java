/*
 * Sends user-center requests as form POSTs to baseUrl plus a path, and turns each JSON answer into
 * the requested class. Every public call builds a parameter map and goes through post, which
 * queues the call on one shared client and reports to an RpcService callback. removeToken and
 * clearToken pass no callback, so their results and errors reach no caller. baseUrl and
 * debugEnabled are static, and each request reads them at the moment it is built.
 */
package com.didi.usercenter.net;

import android.content.Context;
import android.util.Log;

import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.net.pojo.UpdateInfoResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests of the user center: form POSTs to {@link #baseUrl}; answers are JSON, read with Gson.
 * Callbacks run on OkHttp's thread.
 */
public class UserInfoApi {

    private static final String TAG = "UserInfoApi";

    /**
     * Logs every request and answer when set.
     */
    public static boolean debugEnabled;

    /**
     * Server of the user center (a setting; points at this machine by default).
     */
    public static String baseUrl = "http://127.0.0.1:8080/usercenter/";

    /**
     * One client serves every request, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * A null openId or ticket is left out of the form rather than sent empty.
     */
    public static void fetchUserInfo(Context context, String openId, String ticket, RpcService.Callback<UserInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("ticket", ticket);
        post("getUserInfo", params, UserInfo.class, callback);
    }

    public static void fetchUserInfoByType(Context context, String oid, String ticket, int type, RpcService.Callback<UserInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("oid", oid);
        params.put("ticket", ticket);
        // type is sent as its decimal text; for example, 2 becomes "2".
        params.put("type", String.valueOf(type));
        post("getUserInfoByType", params, UserInfo.class, callback);
    }

    /**
     * The caller's map is sent as it is; post skips any null keys and values.
     */
    public static void updateUserInfo(Context context, Map<String, String> params, RpcService.Callback<UpdateInfoResponse> callback) {
        post("updateUserInfo", params, UpdateInfoResponse.class, callback);
    }

    public static void updateUserProfile(Context context, Map<String, String> params, RpcService.Callback<UpdateInfoResponse> callback) {
        post("updateUserProfile", params, UpdateInfoResponse.class, callback);
    }

    /**
     * Tells the server to drop the token; nobody waits for the answer.
     */
    public static void removeToken(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("ticket", token);
        post("removeToken", params, UpdateInfoResponse.class, null);
    }

    /**
     * Tells the server to clear what it keeps for the token; nobody waits for the answer.
     */
    public static void clearToken(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("ticket", token);
        post("clearToken", params, UpdateInfoResponse.class, null);
    }

    private static <T> void post(final String path, Map<String, String> params, final Class<T> type,
                                 final RpcService.Callback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // A null map gives an empty form. An entry with a null key or a null value is skipped, so
        // the server never sees it.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // The path is appended directly, so baseUrl must end with a slash for a path such as
        // getUserInfo to land under it. An invalid baseUrl makes url() throw here, on the caller's
        // thread, before any callback runs.
        Request request = new Request.Builder().url(baseUrl + path).post(form.build()).build();
        if (debugEnabled) {
            Log.d(TAG, "request " + path + " " + params);
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (debugEnabled) {
                    Log.d(TAG, "failure " + path, e);
                }
                // With no callback the failure ends here: it is logged only in debug, and
                // otherwise nobody hears of it.
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                // try-with-resources closes the body on every path, the failure paths included.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body becomes an IOException, so the callback
                    // sees it as a failure; a 500 from getUserInfo reads "HTTP 500 for
                    // getUserInfo".
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + path);
                    }
                    String json = body.string();
                    if (debugEnabled) {
                        Log.d(TAG, "response " + path + " " + json);
                    }
                    // Gson returns null for an empty body, and that case is treated as a failure
                    // too.
                    result = GSON.fromJson(json, type);
                    if (result == null) {
                        throw new IOException("empty answer for " + path);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } catch (RuntimeException e) {
                    onFailure(call, new IOException(e));
                    return;
                }
                // onSuccess runs outside the try, so an exception thrown inside the callback never
                // turns into a second, onFailure call.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
