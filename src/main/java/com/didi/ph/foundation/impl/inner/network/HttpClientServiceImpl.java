/*
 * Sends HTTP GET, POST, multipart upload and download requests through the foundation RpcClient
 * and delivers every result asynchronously through callbacks. The constructor builds one base
 * client for "https". Each call derives its own client from that base with the caller's timeout
 * applied to connect, read and write. GET parameters go into the query string, while a POST body
 * is encoded according to the caller's content-type header, and header values that stringify to
 * empty are dropped. request() returns an HttpResponse carrying headers, status, error and data,
 * while upload and download use Callback with local codes -101 (body read failed), -102 (network
 * failure) and -103 (file write failed).
 */
package com.didi.ph.foundation.impl.inner.network;

import android.text.TextUtils;

import com.didi.ph.foundation.impl.utils.FilesUtil;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.callback.HttpCallback;
import com.didi.ph.foundation.service.callback.HttpResponse;
import com.didi.ph.foundation.service.network.HttpClientService;
import com.didi.ph.serviceloader.ServicePriority;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.MultipartBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ServicePriority(1)
public class HttpClientServiceImpl implements HttpClientService {

    /**
     * Form-encoded type; createPostBody recognises form posts by substring match on the resolved
     * type rather than by comparing with this constant.
     */
    public static final MimeType MEDIA_TYPE_NORMAL_FORM = MimeType.parse("application/x-www-form-urlencoded;charset=utf-8");
    /**
     * Body type used when the caller supplies no content-type header.
     */
    public static final MimeType MIME_TYPE_JSON = MimeType.parse("application/json;charset=utf-8");

    /**
     * Looked up first in this lowercase form and then fully uppercased as "CONTENT-TYPE"; a
     * mixed-case key such as "Content-Type" matches neither and falls back to JSON.
     */
    public static final String CONTENT_TYPE = "content-type";

    /**
     * Base client that is never sent through directly; every call copies it with newBuilder so one
     * request's timeouts never affect another.
     */
    private RpcClient<HttpRpcRequest, HttpRpcResponse> mRpcClient;

    public HttpClientServiceImpl() {
        mRpcClient = new RpcServiceFactory(FoundationSDK.getApp())
                .getRpcClient("https")
                .newBuilder()
                .build();
    }

    @Override
    public <T> void request(String url,
                            String method,
                            long timeout,
                            Map<String, Object> header,
                            Map<String, Object> params,
                            HttpCallback<T> httpCallback,
                            Type type) {
        // An empty url or method returns without calling the callback, and methods other than GET
        // and POST are likewise ignored; the method is upper-cased first, so "post" is accepted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            return;
        }

        switch (method.toUpperCase()) {
            case "GET": {
                get(url, timeout, header, params, httpCallback, type);
                break;
            }

            case "POST": {
                post(url, timeout, header, params, httpCallback, type);
                break;
            }

            default: {
                break;
            }
        }
    }

    private <T> void get(String url,
                         long timeout,
                         Map<String, Object> header,
                         Map<String, Object> params,
                         final HttpCallback<T> callback,
                         final Type type) {
        // Parameters go into the query string; GET sends no body.
        url = buildUrlWithParams(url, params);
        RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> clientBuilder = mRpcClient.newBuilder();
        // The same timeout value is used for connect, read and write on a client built only for
        // this request.
        clientBuilder.setConnectTimeout(timeout);
        clientBuilder.setReadTimeout(timeout);
        clientBuilder.setWriteTimeout(timeout);

        RpcClient<HttpRpcRequest, HttpRpcResponse> client = clientBuilder.build();
        final HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder().get(url);
        addHeaders(requestBuilder, header);
        HttpRpcRequest request = requestBuilder.build();
        // enqueue is asynchronous; onSuccess fires for any HTTP response, including 4xx and 5xx,
        // which processResponse converts into an error.
        client.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onSuccess(HttpRpcResponse response) {
                if (callback != null) {
                    callback.onResult(processResponse(response, type));
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                if (callback != null) {
                    callback.onResult(processError(e));
                }
            }
        });
    }

    private <T> void post(String url,
                          long timeout,
                          Map<String, Object> header,
                          Map<String, Object> params,
                          final HttpCallback<T> callback,
                          final Type type) {
        RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> clientBuilder = mRpcClient.newBuilder();
        clientBuilder.setConnectTimeout(timeout);
        clientBuilder.setReadTimeout(timeout);
        clientBuilder.setWriteTimeout(timeout);

        RpcClient<HttpRpcRequest, HttpRpcResponse> client = clientBuilder.build();
        final HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder().setUrl(url);
        addHeaders(requestBuilder, header);
        // The body's content type comes from the same header map that addHeaders just copied, so
        // the declared header and the body encoding agree.
        HttpRpcRequest request = requestBuilder.post(createPostBody(header, params)).build();
        client.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onSuccess(HttpRpcResponse response) {
                if (callback != null) {
                    callback.onResult(processResponse(response, type));
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                if (callback != null) {
                    callback.onResult(processError(e));
                }
            }
        });
    }

    @Override
    public void upload(String url, String filePath, String key, long timeout, Map<String, Object> header, final Callback<String> callback) {
        // Convenience overload that only wraps the path in a File.
        upload(url, new File(filePath), key, timeout, header, callback);
    }

    @Override
    public void upload(String url, File file, String key, long timeout, Map<String, Object> header, final Callback<String> callback) {
        RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> clientBuilder = mRpcClient.newBuilder();
        clientBuilder.setConnectTimeout(timeout);
        clientBuilder.setReadTimeout(timeout);
        clientBuilder.setWriteTimeout(timeout);

        RpcClient<HttpRpcRequest, HttpRpcResponse> client = clientBuilder.build();
        final HttpRpcRequest.Builder requestBuilder = new HttpRpcRequest.Builder().setUrl(url);
        addHeaders(requestBuilder, header);
        // Uploads send a multipart body with POST.
        HttpRpcRequest request = requestBuilder.post(createUploadBody(file, key)).build();
        client.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onSuccess(HttpRpcResponse response) {
                // Non-2xx responses are reported with the HTTP status and reason, which keeps them
                // apart from the negative local codes used below.
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onFail(response.getStatus(), response.getReason());
                    }

                    return;
                }
                // success
                if (callback != null) {
                    try {
                        InputStream is = response.getEntity().getContent();
                        // The whole response body is read into one string before success is
                        // reported.
                        String result = new StringDeserializer().deserialize(is);
                        callback.onSuccess(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFail(-101, e.toString());
                    }
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                if (callback != null) {
                    callback.onFail(-102, e.toString());
                }
            }
        });
    }

    @Override
    public void download(String url, final String dstFilePath, long timeout, final Callback<File> callback) {
        // The file is fully downloaded into memory first and then written to dstFilePath in one
        // call; a write failure becomes -103, and download errors pass through unchanged.
        download(url, timeout, new Callback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                File resFile = new File(dstFilePath);
                boolean res = FilesUtil.writeFile(resFile.getAbsolutePath(), bytes);
                if (callback != null) {
                    if (res) {
                        callback.onSuccess(resFile);
                    } else {
                        callback.onFail(-103, "failed to write file: " + dstFilePath);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void download(String url, long timeout, final Callback<byte[]> callback) {
        RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> clientBuilder = mRpcClient.newBuilder();
        clientBuilder.setConnectTimeout(timeout);
        clientBuilder.setReadTimeout(timeout);
        clientBuilder.setWriteTimeout(timeout);

        RpcClient<HttpRpcRequest, HttpRpcResponse> client = clientBuilder.build();
        // Only the URL is set: no caller headers or parameters are sent with downloads.
        HttpRpcRequest request = new HttpRpcRequest.Builder()
                .setUrl(url)
                .build();
        client.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onSuccess(HttpRpcResponse response) {
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onFail(response.getStatus(), response.getReason());
                    }

                    return;
                }
                // success
                if (callback != null) {
                    try {
                        InputStream is = response.getEntity().getContent();
                        byte[] data = new ByteArrayDeserializer().deserialize(is);
                        callback.onSuccess(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFail(-101, e.toString());
                    }
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, IOException e) {
                if (callback != null) {
                    callback.onFail(-102, e.toString());
                }
            }
        });
    }

    private  String buildUrlWithParams(String url, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder(url);
        String paramsString = encodeEachParam(params);
        if (!TextUtils.isEmpty(paramsString)) {
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append(paramsString);
        }

        return builder.toString();
    }

    private void addHeaders(HttpRpcRequest.Builder requestBuilder, Map<String, Object> header) {
        if (header != null) {
            for (String key : header.keySet()) {
                // String.valueOf turns a null value into "null", which is non-empty and is sent;
                // only values that stringify to "" are skipped.
                String value = String.valueOf(header.get(key));
                if (!TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }
    }

    /**
     * Three encodings: form types get k=v pairs joined by "&", text/plain gets the GsonUtil JSON
     * text URL-encoded as a whole, and anything else, including the JSON default, gets the raw
     * JSON text.
     */
    private HttpBody createPostBody(Map<String, Object> header, Map<String, Object> params) {
        MimeType mimeType = getMimeTypeFromHeaders(header);
        // Matching by substring on the type's string form means parameters such as
        // ";charset=utf-8" do not prevent a match.
        if (String.valueOf(mimeType).contains("application/x-www-form-urlencoded")) {
            return HttpBody.newInstance(mimeType, encodeEachParam(params));
        } else if (String.valueOf(mimeType).contains("text/plain")) {
            return HttpBody.newInstance(mimeType, encodeWholeParamsString(params));
        } else {
            return HttpBody.newInstance(mimeType, getWholeParamsString(params));
        }
    }

    private HttpBody createUploadBody(File file, String key) {
        // The multipart body has a single part, named key, that holds the file.
        return new MultipartBody.Builder().addPart(key, file).build();
    }

    /**
     * Resolution order: null map gives JSON, then the lowercase key, then the uppercase key; if
     * neither gives a non-empty value the result is JSON, otherwise the value is parsed as given.
     */
    private MimeType getMimeTypeFromHeaders(Map<String, Object> header) {
        if (header == null) {
            return MIME_TYPE_JSON;
        }

        String contentType = null;
        if (header.containsKey(CONTENT_TYPE) && header.get(CONTENT_TYPE) != null) {
            contentType = String.valueOf(header.get(CONTENT_TYPE));
        }

        if (TextUtils.isEmpty(contentType)
                && header.containsKey(CONTENT_TYPE.toUpperCase()) && header.get(CONTENT_TYPE.toUpperCase()) != null) {
            contentType = String.valueOf(header.get(CONTENT_TYPE.toUpperCase()));
        }

        if (TextUtils.isEmpty(contentType)) {
            return MIME_TYPE_JSON;
        } else {
            return MimeType.parse(contentType);
        }
    }

    /**
     * Keys follow the map's own iteration order, and each key and value is URL-encoded as UTF-8; a
     * map yielding q="a&b" then n=2 produces "q=a%26b&n=2", and null or empty maps produce "".
     */
    private String encodeEachParam(final Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }

            // A null value becomes the text "null".
            String value = String.valueOf(params.get(key));
            try {
                key = URLEncoder.encode(key, "UTF-8");
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                // If encoding throws, whatever was assigned before the failure is appended, so the
                // key or value can go out unencoded.
                e.printStackTrace();
            }

            builder.append(key).append("=").append(value);
        }

        return builder.toString();
    }

    private String getWholeParamsString(final Map<String, Object> params) {
        String result = GsonUtil.toJson(params);
        // A null result from GsonUtil becomes an empty body.
        if (result == null) {
            result = "";
        }

        return result;
    }

    private String encodeWholeParamsString(final Map<String, Object> params) {
        String result = GsonUtil.toJson(params);
        if (result == null) {
            result = "";
        }

        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Headers are flattened into a map, so repeated header names keep only the last value; the map
     * stays null when the response has no headers.
     */
    private HttpResponse processResponse(HttpRpcResponse response, Type resType) {
        HttpResponse result = new HttpResponse();
        List<HttpHeader> headers = response.getHeaders();
        if (headers != null && headers.size() > 0) {
            result.header = new HashMap<>();
            for (HttpHeader header : headers) {
                result.header.put(header.getName(), header.getValue());
            }
        }

        // The status is recorded before the success check, so error results still carry the HTTP
        // status.
        result.status = response.getStatus();
        if (!response.isSuccessful()) {
            result.error = new HttpResponse.Error(response.getStatus(), response.getReason());
            return result;
        }

        String strResponse;
        try {
            InputStream is = response.getEntity().getContent();
            strResponse = new StringDeserializer().deserialize(is);
        } catch (IOException e) {
            e.printStackTrace();
            result.error = new HttpResponse.Error(-101, e.toString());
            return result;
        }

        // The body is parsed into resType only when a type is given and GsonUtil reports valid
        // JSON; otherwise data is the raw string, so callers may receive either a String or a
        // resType instance.
        if (GsonUtil.isValidJsonString(strResponse) && resType != null) {
            result.data = GsonUtil.fromJson(strResponse, resType);
        } else {
            result.data = strResponse;
        }

        return result;
    }

    private HttpResponse processError(final Exception e) {
        HttpResponse result = new HttpResponse();
        // Transport failures have no HTTP status; -102 marks them, the same code upload and
        // download use.
        result.error = new HttpResponse.Error(-102, e.toString());
        return result;
    }

}
