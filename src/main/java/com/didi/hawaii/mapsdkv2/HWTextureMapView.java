/*
 * Map view that adds a network client on top of the inherited map view. The constructors only
 * forward to the parent, and the surface listener methods work on the parent's listener set.
 * getHttpClient hands out a client that uses NetUtil for blocking calls and AsyncNetUtils for
 * callback calls. Every successful client call reports status 200 with the raw response bytes.
 * Blocking calls return null when no response comes back or an exception is thrown, while async
 * failures pass through the reported status and exception.
 */
package com.didi.hawaii.mapsdkv2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLHttpClient;
import com.didi.hawaii.net.NetUtil;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.map.core.SurfaceChangeListener;
import com.didi.map.outer.map.MapOptions;

import java.util.HashSet;

@Keep
public class HWTextureMapView extends HWTextureMapViewInner {

    public HWTextureMapView(Context context) {
        super(context);
    }

    public HWTextureMapView(Context context, MapOptions mapOptions) {
        super(context, mapOptions);
    }

    public HWTextureMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setZOrderMediaOverlay(boolean onTop) {
        // no-op
    }

    @Override
    public void addSurfaceChangeListener(SurfaceChangeListener surfaceChangeListener) {
        // Adds straight to the inherited HashSet, so registering the same listener twice keeps a
        // single entry.
        surfaceChangeListeners.add(surfaceChangeListener);
    }

    @Override
    public void removeSurfaceChangeListener(SurfaceChangeListener surfaceChangeListener) {
        // Reads the field into a local and skips removal when the set is null.
        HashSet<SurfaceChangeListener> surfaceChangeListeners = this.surfaceChangeListeners;
        if (surfaceChangeListeners != null) {
            surfaceChangeListeners.remove(surfaceChangeListener);
        }
    }

    @NonNull
    @Override
    public GLHttpClient getHttpClient() {
        // Builds a fresh client on every call; the client holds no fields, so separate instances
        // behave the same.
        return new HWGLHttpClient();
    }

    public static class HWGLHttpClient implements GLHttpClient {

        /**
         * The private constructor limits creation to the enclosing class, as in getHttpClient.
         */
        private HWGLHttpClient() {}

        @Override
        public Res post(String url, byte[] buf) {
            try {
                NetUtil.NetResponse netResponse = NetUtil.doPost(url, buf);
                if (netResponse != null) {
                    Res res = new Res();
                    res.body = netResponse.bytResponse;
                    // Status is set to 200 whenever NetUtil returns a response object; no HTTP
                    // code is read from that response.
                    res.statusCode = 200;
                    return res;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when NetUtil returns null or throws, so callers must treat null as failure.
            return null;
        }

        @Override
        public Res get(String url) {
            try {
                NetUtil.NetResponse netResponse = NetUtil.doGet(url);
                if (netResponse != null) {
                    Res res = new Res();
                    res.body = netResponse.bytResponse;
                    res.statusCode = 200;
                    return res;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void getAsync(String url, Callback callback) {
            AsyncNetUtils.doGet(url, new AsyncNetUtils.Callback() {
                @Override
                public void onSuccess(byte[] bytResponse) {
                    // Success maps to status 200 with the received bytes, matching the blocking
                    // calls.
                    callback.onResponse(200, bytResponse);
                }

                @Override
                public void onFailed(int statusCode, Exception exception) {
                    // The failure status and exception are forwarded unchanged.
                    callback.onFailed(statusCode, exception);
                }
            });
        }

        @Override
        public void postAsync(String url, byte[] body, Callback callback) {
            // Uses the same callback mapping as getAsync and sends the body bytes as the request
            // payload.
            AsyncNetUtils.doPost(url, body, new AsyncNetUtils.Callback() {
                @Override
                public void onSuccess(byte[] bytResponse) {
                    callback.onResponse(200, bytResponse);
                }

                @Override
                public void onFailed(int statusCode, Exception exception) {
                    callback.onFailed(statusCode, exception);
                }
            });
        }
    }

}
