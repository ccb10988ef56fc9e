/*
 * Gives the map core an HTTP client and a way to queue render work. Blocking calls go through
 * NetUtil, and callback calls go through AsyncNetUtils. Each call to getHttpClient builds a new
 * anonymous client that holds no fields, so separate instances share no state. Blocking methods
 * return a result with status 200 whenever NetUtil hands back a response object. They return null
 * when no response comes back or an exception is printed. Async success is likewise reported as
 * 200, and failure codes and exceptions pass through unchanged.
 */
package com.didi.hawaii.mapsdkv2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLHttpClient;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.hawaii.net.NetUtil;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.map.outer.map.MapOptions;

@Keep
public class VKMapView extends VKMapViewInner {
    public VKMapView(Context context) {
        super(context);
    }

    public VKMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VKMapView(Context context, MapOptions mapOptions) {
        super(context, mapOptions);
    }

    @Override
    @NonNull
    public GLHttpClient getHttpClient() {
        // A new client is created on every call, so callers that cache it and callers that fetch
        // it again get identical behaviour.
        return new GLHttpClient() {
            @Override
            public Res get(String url) {
                try {
                    NetUtil.NetResponse response = NetUtil.doGet(url);
                    if (response != null) {
                        Res res = new Res();
                        res.body = response.bytResponse;
                        // The status is fixed at 200 and not read from the response, so any
                        // non-null NetResponse counts as success.
                        res.statusCode = 200;
                        return res;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached both for a null response and after an exception, so callers of get must
                // handle a null result.
                return null;
            }

            @Override
            public void getAsync(String url, final Callback callback) {
                AsyncNetUtils.doGet(url, new AsyncNetUtils.Callback() {
                    @Override
                    public void onFailed(int code, Exception exc) {
                        callback.onFailed(code, exc);
                    }

                    @Override
                    public void onSuccess(byte[] responseBody) {
                        // Success always reports status 200 together with the raw body bytes.
                        callback.onResponse(200, responseBody);
                    }
                });
            }

            @Override
            public Res post(String url, byte[] body) {
                try {
                    NetUtil.NetResponse response = NetUtil.doPost(url, body);
                    if (response != null) {
                        Res res = new Res();
                        res.body = response.bytResponse;
                        // Same fixed 200 as in get; only a null response or an exception yields
                        // the null below.
                        res.statusCode = 200;
                        return res;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void postAsync(String url, byte[] body, final Callback callback) {
                AsyncNetUtils.doPost(url, body, new AsyncNetUtils.Callback() {
                    @Override
                    public void onFailed(int code, Exception exc) {
                        callback.onFailed(code, exc);
                    }

                    @Override
                    public void onSuccess(byte[] responseBody) {
                        // Matches getAsync: success is surfaced as 200 with the response bytes.
                        callback.onResponse(200, responseBody);
                    }
                });
            }
        };
    }

    @Override
    public void queueRenderEvent(RenderTask renderTask) {
        // Render tasks are handed straight to the inherited queueEvent.
        queueEvent(renderTask);
    }
}
