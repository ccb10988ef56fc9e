/*
 * Adapts the engine's HTTP interface to the map's net utilities. The blocking get and post copy
 * the utility's status code and response bytes into a fresh result. The async variants wrap the
 * engine callback in a utility callback: a success is passed on with a method code (0 for get, 1
 * for post), and a failure's status and exception are passed on unchanged.
 */
package com.didi.hawaii.mapsdkv2;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLHttpClient;
import com.didi.hawaii.net.NetUtil;
import com.didi.hawaii.utils.AsyncNetUtils;

import java.io.IOException;

/** The engine's HTTP access over the map's net utilities: blocking calls and async callbacks. */
public class HWGLHttpClient implements GLHttpClient {
    /**
     * Method codes handed to the engine callback on success, so one callback can tell which kind
     * of request answered.
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;

    @Override
    public Res get(String url) throws IOException {
        NetUtil.NetResponse response = NetUtil.doGet(url);
        Res res = new Res();
        res.statusCode = response.statusCode;
        res.body = response.bytResponse;
        return res;
    }

    @Override
    public void getAsync(String url, @NonNull final Callback callback) {
        AsyncNetUtils.doGet(url, new AsyncNetUtils.Callback() {
            @Override
            public void onSuccess(byte[] body) {
                // Only the method code and body reach the engine on success; no status code is
                // passed.
                callback.onResponse(METHOD_GET, body);
            }

            @Override
            public void onFailed(int statusCode, Exception exception) {
                callback.onFailed(statusCode, exception);
            }
        });
    }

    @Override
    public Res post(String url, byte[] body) throws IOException {
        NetUtil.NetResponse response = NetUtil.doPost(url, body);
        Res res = new Res();
        res.statusCode = response.statusCode;
        res.body = response.bytResponse;
        return res;
    }

    @Override
    public void postAsync(String url, byte[] body, @NonNull final Callback callback) {
        AsyncNetUtils.doPost(url, body, new AsyncNetUtils.Callback() {
            @Override
            public void onSuccess(byte[] response) {
                callback.onResponse(METHOD_POST, response);
            }

            @Override
            public void onFailed(int statusCode, Exception exception) {
                callback.onFailed(statusCode, exception);
            }
        });
    }
}
