/*
 * Sends Thanos' own HTTP traffic through one lazily created singleton. Downloads go straight to
 * the adapter, and postForm builds a url-encoded POST body and passes only the final response on
 * to the caller. The adapter is looked up again on every call, so an adapter set in the config
 * after startup is picked up.
 */
package com.didi.thanos.weex.util;

import android.net.Uri;

import com.didi.thanos.weex.extend.adapter.IThanosHttpAdapter;
import com.didi.thanos.weex.extend.adapter.ThanosHttpAdapter;
import com.didi.thanos.weex.manager.ThanosManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thanos 自身的网络请求（配置拉取、bundle 下载），走宿主配置的 http adapter，未配置时用默认的。
 */
public final class HttpUtil {

    private static volatile HttpUtil sInstance;

    public interface HttpListener {
        void onHttpFinish(WXResponse wxResponse);
    }

    private HttpUtil() {
    }

    public static HttpUtil getInstance() {
        // Double-checked locking: the volatile field ensures another thread sees only a fully
        // built instance.
        if (sInstance == null) {
            synchronized (HttpUtil.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtil();
                }
            }
        }
        return sInstance;
    }

    private IThanosHttpAdapter getAdapter() {
        ThanosManager.Config config = ThanosManager.getInstance().getThanosContext().getThanosConfig();
        if (config != null && config.getHttpAdapter() != null) {
            return config.getHttpAdapter();
        }
        // Without a configured adapter, a new default adapter is made on every call.
        return new ThanosHttpAdapter();
    }

    public void download(String url, File file) throws Exception {
        getAdapter().download(url, file);
    }

    /**
     * Posts params as an url-encoded form; the listener gets the response when it arrives.
     */
    public void postForm(String url, Map<String, ?> params, final HttpListener listener) {
        Uri.Builder form = new Uri.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Uri.Builder percent-encodes keys and values, and a null value becomes an empty
                // one. For example {a: "x y", b: null} yields "a=x%20y&b=", in the map's iteration
                // order.
                form.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        String body = form.build().getEncodedQuery();

        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "POST";
        // With no params getEncodedQuery gives null, so the body falls back to an empty string.
        request.body = body == null ? "" : body;
        request.paramMap = new HashMap<>();
        request.paramMap.put("Content-Type", "application/x-www-form-urlencoded");

        getAdapter().sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                // Start, header and progress callbacks are ignored; with a null listener the
                // response is dropped.
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }
}
