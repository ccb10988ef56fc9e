/*
 * Bridges Weex network calls onto an RPC HTTP client: one client is looked up at construction, and
 * each call derives a fresh client from it through newBuilder. download runs a blocking GET and
 * streams the body into a file, throwing IOException on a non-success status. sendRequest copies
 * the WXRequest headers and body into an HttpRpcRequest and enqueues it. It then turns the outcome
 * into a WXResponse for the listener and reports the request and its result to the owning
 * instance's APM tracker.
 */
package com.didi.thanos.weex.extend.adapter;

import android.text.TextUtils;

import com.didi.thanos.weex.manager.ThanosManager;
import com.didi.thanos.weex.util.LogUtil;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThanosHttpAdapter implements IThanosHttpAdapter {

    /**
     * Shared base client; requests run on clients built from mClient.newBuilder() rather than on
     * mClient directly.
     */
    final RpcClient<HttpRpcRequest, HttpRpcResponse> mClient;

    public ThanosHttpAdapter() {
        // The "http" client is resolved once from a factory built on the ThanosManager context, so
        // construction depends on that manager's state.
        mClient = new RpcServiceFactory(ThanosManager.getInstance().getContext()).getRpcClient("http");
    }

    @Override
    public void download(String url, File file) throws Exception {
        RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> clientBuilder = mClient.newBuilder();
        HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder();
        requestBuilder.get(url);
        HttpRpcRequest request = requestBuilder.build();
        // Uses synchronous execute(), unlike the enqueue in sendRequest, so the calling thread
        // waits for the response.
        HttpRpcResponse httpRpcResponse = clientBuilder.build().newRpc(request).execute();
        if (httpRpcResponse.isSuccessful()) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = httpRpcResponse.getEntity().getContent();
                // Only len bytes are written per pass, so a short final read does not copy stale
                // bytes left in the 4 KB buffer.
                byte[] buff = new byte[1024 * 4];
                int len = 0;
                outputStream = new FileOutputStream(file);
                while ((len = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                }
                outputStream.flush();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } else {
            // On a non-success status the target file is never opened, so an existing file is left
            // untouched; the error body is closed unread before the status is thrown.
            if (httpRpcResponse.getEntity() != null) {
                InputStream errorStream = httpRpcResponse.getEntity().getContent();
                if (errorStream != null) {
                    errorStream.close();
                }
            }
            throw new IOException("download failed, status " + httpRpcResponse.getStatus());
        }
    }

    @Override
    public void sendRequest(WXRequest wxRequest, final OnHttpListener listener) {
        // The instance may be absent from the map or already destroyed, so every APM call below is
        // guarded by the same null and isDestroy checks.
        final WXSDKInstance instance = (WXSDKInstance) WXSDKManager.getInstance().getAllInstanceMap().get(wxRequest.instanceId);
        if (instance != null && !instance.isDestroy()) {
            instance.getApmForInstance().actionNetRequest();
        }
        RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> clientBuilder = mClient.newBuilder();
        HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder();
        //add headers
        addHeaders(wxRequest, requestBuilder);
        //add body
        addHttpBody(wxRequest, requestBuilder);
        HttpRpcRequest request = requestBuilder.build();
        RpcClient<HttpRpcRequest, HttpRpcResponse> client = clientBuilder.build();
        // enqueue returns at once, and exactly one of the callbacks later completes the request;
        // the listener may be null and is checked each time.
        client.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onFailure(HttpRpcRequest httpRpcRequest, IOException e) {
                WXResponse wxResponse = new WXResponse();
                // Transport failures use "-1" for both status and error code, so they cannot be
                // mistaken for a real HTTP status.
                wxResponse.statusCode = "-1";
                wxResponse.errorCode = "-1";
                if (e != null) {
                    wxResponse.errorMsg = e.getMessage();
                }
                if (listener != null) {
                    listener.onHttpFinish(wxResponse);
                }
                if (instance != null && !instance.isDestroy()) {
                    instance.getApmForInstance().actionNetResult(false, null);
                }
                LogUtil.log("request failed", e);
            }

            @Override
            public void onSuccess(HttpRpcResponse httpRpcResponse) {
                WXResponse wxResponse = new WXResponse();
                wxResponse.statusCode = String.valueOf(httpRpcResponse.getStatus());
                // For an unsuccessful HTTP status the body is not read: originalData stays null
                // and errorMsg carries the reason phrase. The APM result below is still reported
                // as true.
                if (!httpRpcResponse.isSuccessful()) {
                    wxResponse.errorMsg = httpRpcResponse.getReason();
                } else {
                    try {
                        InputStream content = httpRpcResponse.getEntity().getContent();
                        try {
                            wxResponse.originalData = readInputStreamAsBytes(content, listener);
                        } finally {
                            if (content != null) {
                                try {
                                    content.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    } catch (IOException e) {
                        LogUtil.log("http parse data error", e);
                        // A read error replaces the real HTTP status with "-1", even though the
                        // server answered.
                        wxResponse.statusCode = "-1";
                        wxResponse.errorCode = "-1";
                        wxResponse.errorMsg = e.getMessage();
                    }
                }
                if (listener != null) {
                    listener.onHttpFinish(wxResponse);
                }
                if (instance != null && !instance.isDestroy()) {
                    instance.getApmForInstance().actionNetResult(true, null);
                }
            }
        });
    }

    private void addHttpBody(WXRequest wxRequest, HttpRpcRequest.Builder builder) {
        // Method names are matched case-sensitively, so "post" or any other method such as DELETE
        // is sent as a plain GET without a body.
        if ("POST".equals(wxRequest.method)) {
            builder.post(wxRequest.url, parsePostRequestParams(wxRequest));
        } else if ("PUT".equals(wxRequest.method)) {
            builder.put(wxRequest.url, parsePostRequestParams(wxRequest));
        } else if ("PATCH".equals(wxRequest.method)) {
            builder.patch(wxRequest.url, parsePostRequestParams(wxRequest));
        } else {
            builder.get(wxRequest.url);
        }
    }

    private HttpBody parsePostRequestParams(WXRequest wxRequest) {
        if (wxRequest.body == null) {
            // A null body is replaced with an empty string on the caller's WXRequest itself.
            wxRequest.body = "";
        }
        String contentType = null;
        if (wxRequest.paramMap != null) {
            // Only these two spellings are checked; a key like "Content-type" is missed and the
            // form-urlencoded default is used.
            contentType = wxRequest.paramMap.get("Content-Type");
            if (TextUtils.isEmpty(contentType)) {
                contentType = wxRequest.paramMap.get("content-type");
            }
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "application/x-www-form-urlencoded";
        }
        return HttpBody.newInstance(contentType, wxRequest.body);
    }

    private void addHeaders(WXRequest wxRequest, HttpRpcRequest.Builder builder) {
        if (wxRequest.paramMap != null) {
            for (String key : wxRequest.paramMap.keySet()) {
                builder.addHeader(key, wxRequest.paramMap.get(key));
            }
        }
    }

    private byte[] readInputStreamAsBytes(InputStream inputStream, IWXHttpAdapter.OnHttpListener listener)
            throws IOException {
        if (inputStream == null) {
            // A null stream yields null originalData rather than an empty array.
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int readBytes;
        int totalSize = 0;
        while ((readBytes = inputStream.read(data, 0, data.length)) != -1) {
            outStream.write(data, 0, readBytes);
            // Progress is cumulative. For example, a 5000-byte body read in full 2048-byte chunks
            // reports 2048, 4096 and then 5000. Reads can return fewer bytes, so the steps may be
            // smaller.
            totalSize = totalSize + readBytes;
            if (listener != null) {
                listener.onHttpResponseProgress(totalSize);
            }
        }
        outStream.flush();
        return outStream.toByteArray();
    }

}
