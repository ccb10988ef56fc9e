/*
 * Declares the HTTP contract used by the map core. Blocking get and post return a status code and
 * body or throw IOException; the async versions report through a Callback.
 */
package com.didi.hawaii.mapsdkv2.core;

import java.io.IOException;

public interface GLHttpClient {

    class Res {
        public int statusCode;
        public byte[] body;
    }

    interface Callback {
        void onResponse(int method, byte[] buffer);
        void onResult(Object res);
        void onFailed(int errCode, Exception e);
    }

    Res get(final String url) throws IOException;

    void getAsync(final String url,
                  final Callback callback);

    Res post(final String url, final byte[] body) throws IOException;

    void postAsync(final String url,
                   final byte[] body,
                   final Callback callback);
}
