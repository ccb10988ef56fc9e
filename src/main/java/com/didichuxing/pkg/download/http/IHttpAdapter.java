/*
 * Pluggable HTTP layer: sendRequest and download each report start, byte progress and the final
 * Response through one listener.
 */
package com.didichuxing.pkg.download.http;

import java.io.File;

/**
 * 网络请求适配器
 */
public interface IHttpAdapter {

    void sendRequest(Request request, OnHttpListener listener);

    void download(String url, File targetFile, OnHttpListener listener);

    interface OnHttpListener {
        void onHttpStart();

        void onProgress(long progress);

        void onResponse(Response response);
    }
}
