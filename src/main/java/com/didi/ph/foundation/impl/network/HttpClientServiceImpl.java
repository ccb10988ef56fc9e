/*
 * Sends HTTP requests through OkHttp and hands the results back through the service callbacks.
 * request routes GET and POST to helpers that build the URL or body from the parameter map, and
 * the content-type entry of the header map chooses the body encoding. Each reply becomes an
 * HttpResponse through processResponse or processError. upload and download report through plain
 * Callbacks with codes -100 for a non-2xx status, -101 for a missing body, -102 for a network
 * failure and -103 for a failed file write. Every call derives a client from the shared one with
 * its own connect timeout and runs asynchronously, so callbacks arrive on OkHttp worker threads.
 */
package com.didi.ph.foundation.impl.network;

import android.text.TextUtils;

import com.didi.ph.foundation.impl.utils.FilesUtil;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.callback.HttpCallback;
import com.didi.ph.foundation.service.callback.HttpResponse;
import com.didi.ph.foundation.service.network.HttpClientService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// HttpClientService 的实现
public class HttpClientServiceImpl implements HttpClientService {
    /**
     * The header key is checked in lowercase and then in full uppercase; a mixed-case key such as
     * Content-Type matches neither, and the body falls back to JSON.
     */
    public static final String CONTENT_TYPE = "content-type";
    public static final MediaType MEDIA_TYPE_NORMAL_FORM = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
    public static final MediaType MEDIA_TYPE_MULTIPART_FORM = MediaType.parse("multipart/form-data;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * Base client; each call copies its settings through newBuilder, so the copies share its
     * connection pool and dispatcher.
     */
    private OkHttpClient httpClient;

    public HttpClientServiceImpl() {
        httpClient = new OkHttpClient.Builder()
                .build();
    }

    @Override
    public <T> void request(String url,
                            String method,
                            long timeoutMillis,
                            Map<String, Object> header,
                            Map<String, Object> param,
                            HttpCallback<T> callback,
                            Type type) {
        // An empty url or method returns without calling the callback.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            return;
        }
        // Method matching ignores case, so get works like GET; any other method matches no case
        // and the callback is never called.
        switch (method.toUpperCase()) {
            case "GET":
                get(url, timeoutMillis, header, param, callback, type);
                break;
            case "POST":
                post(url, timeoutMillis, header, param, callback, type);
                break;
        }
    }

    @Override
    public void upload(String url,
                       String fileUri,
                       String key,
                       long timeoutMillis,
                       Map<String, Object> header,
                       Callback<String> callback) {
        // fileUri is handed to File unchanged, so it must be a plain filesystem path.
        upload(url, new File(fileUri), key, timeoutMillis, header, callback);
    }

    @Override
    public void upload(String url,
                       File file,
                       String key,
                       long timeoutMillis,
                       Map<String, Object> header,
                       Callback<String> callback) {
        // Only the connect timeout changes; read and write timeouts stay those of the base client.
        OkHttpClient okHttpClient = httpClient.newBuilder().connectTimeout(timeoutMillis,
                TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, header);
        Request request = builder.post(createUploadBody(file, key)).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(-102, e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers status 200 to 299; closing the response releases its
                // connection when the body is not read.
                if (!response.isSuccessful() && callback != null) {
                    callback.onFail(-100, "http response status " +
                            "error!");
                    response.close();
                    return;
                }
                if (callback != null) {
                    if (response.body() != null) {
                        // string() reads the whole reply into memory and closes the body.
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onFail(-101, "response body is null");
                    }
                }
            }
        });
    }

    @Override
    public void download(String url, String filePath, long timeoutMillis,
                         Callback<File> callback) {
        // The whole file is fetched into a byte array first and written in one step only after the
        // download has succeeded, so a network failure writes no file.
        download(url, timeoutMillis, new Callback<byte[]>() {
            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(byte[] data) {
                File file = new File(filePath);
                // FilesUtil.writeFile signals failure by returning false, which becomes -103 along
                // with the path.
                boolean saveFileSuccess = FilesUtil.writeFile(file.getAbsolutePath(), data);
                if (callback != null) {
                    if (saveFileSuccess) {
                        callback.onSuccess(file);
                    } else {
                        callback.onFail(-103, "failed to write file: " +
                                filePath);
                    }
                }
            }
        });
    }

    private <T> void get(String url,
                         long timeoutMillis,
                         Map<String, Object> header,
                         Map<String, Object> param,
                         HttpCallback<T> callback,
                         Type type) {
        // Parameters go into the query string, and GET sends no body, so the content-type entry
        // does not affect encoding here.
        String urlWithParam = buildUrlWithParams(url, param);
        OkHttpClient okHttpClient = httpClient.newBuilder().connectTimeout(timeoutMillis,
                TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().url(urlWithParam);
        addHeaders(builder, header);
        Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(processError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResult(processResponse(response, type));
                }
            }
        });
    }

    private <T> void post(String url,
                          long timeoutMillis,
                          Map<String, Object> header,
                          Map<String, Object> param,
                          HttpCallback<T> callback,
                          Type type) {
        OkHttpClient okHttpClient = httpClient.newBuilder().connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, header);
        // The header map is used twice: its entries become request headers, and its content-type
        // entry picks how param is encoded in createPostBody.
        Request request = builder.post(createPostBody(header, param)).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(processError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResult(processResponse(response, type));
                }
            }
        });
    }

    @Override
    public void download(String url, long timeoutMillis, Callback<byte[]> callback) {
        OkHttpClient okHttpClient = httpClient.newBuilder().connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFail(-102, e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() && callback != null) {
                    callback.onFail(-100,
                                    "http response status error!");
                    response.close();
                    return;
                }
                if (callback != null) {
                    if (response.body() != null) {
                        // bytes() buffers the full body in memory before handing it on.
                        callback.onSuccess(response.body().bytes());
                    } else {
                        callback.onFail(-101, "response body is null");
                    }
                }
            }
        });
    }

    /**
     * Example: url /a?x=1 with param {q=a b} gives /a?x=1&q=a+b, because an existing ? means & is
     * used and URLEncoder writes a space as +.
     */
    private String buildUrlWithParams(String url, Map<String, Object> param) {
        StringBuilder urlWithParam = new StringBuilder(url);
        String paramStr = encodeEachParam(param);
        if (!TextUtils.isEmpty(paramStr)) {
            if (url.contains("?")) {
                urlWithParam.append("&");
            } else {
                urlWithParam.append("?");
            }
            urlWithParam.append(paramStr);
        }
        return urlWithParam.toString();
    }

    private void addHeaders(Request.Builder builder, Map<String, Object> headerMap) {
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                // Values are converted with String.valueOf, and an empty result adds no header.
                String value = String.valueOf(headerMap.get(key));
                if (!TextUtils.isEmpty(value)) {
                    builder.addHeader(key, value);
                }
            }
        }
    }

    /**
     * Example: with content-type application/x-www-form-urlencoded, {a=1} becomes the body a=1.
     * With text/plain, the JSON text from GsonUtil is URL-encoded as a whole. Any other type,
     * including the JSON default, sends the JSON text as is.
     */
    private RequestBody createPostBody(Map<String, Object> header, Map<String, Object> param) {
        MediaType mediaType = getMediaTypeFromHeaders(header);
        // String.valueOf tolerates a null media type, which MediaType.parse returns for an
        // unparseable header; null matches neither branch and ends in the JSON case.
        if (String.valueOf(mediaType).contains("application/x-www-form-urlencoded")) {
            return RequestBody.create(mediaType, encodeEachParam(param));
        }
        if (String.valueOf(mediaType).contains("text/plain")) {
            return RequestBody.create(mediaType, encodeWholeParamsString(param));
        }
        return RequestBody.create(mediaType, getWholeParamsString(param));
    }

    private RequestBody createUploadBody(File file, String key) {
        // The form field is always named file, key becomes the filename, and the part is tagged
        // with the multipart form media type.
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file",
                key, RequestBody.create(MEDIA_TYPE_MULTIPART_FORM, file)).build();
    }

    private MediaType getMediaTypeFromHeaders(Map<String, Object> headers) {
        // Without a header map the body is sent as JSON.
        if (headers == null) {
            //json
            return MEDIA_TYPE_JSON;
        }
        String contentType = null;
        if (headers.containsKey(CONTENT_TYPE) && headers.get(CONTENT_TYPE) != null) {
            contentType = String.valueOf(headers.get(CONTENT_TYPE));
        }
        // The uppercase key is consulted only when the lowercase one gave nothing.
        if (TextUtils.isEmpty(contentType) && headers.containsKey(CONTENT_TYPE.toUpperCase()) && headers.get(CONTENT_TYPE.toUpperCase()) != null) {
            contentType = String.valueOf(headers.get(CONTENT_TYPE.toUpperCase()));
        }
        if (TextUtils.isEmpty(contentType)) {
            //json
            return MEDIA_TYPE_JSON;
        }
        return MediaType.parse(contentType);
    }

    /**
     * key1=value1&key2=value2
     */
    private String encodeEachParam(Map<String, Object> param) {
        // A null or empty map yields an empty string, which buildUrlWithParams treats as no query.
        if (param == null || param.isEmpty()) {
            return "";
        }
        StringBuilder urlParam = new StringBuilder();
        // The flag puts & between entries but not before the first one; entries follow the map's
        // iteration order.
        boolean isFirst = true;
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (!isFirst) {
                urlParam.append("&");
            } else {
                isFirst = false;
            }
            String key = entry.getKey();
            String value = String.valueOf(entry.getValue());
            try {
                // Keys and values are encoded separately, so an = or & inside them cannot split a
                // pair; for example a&b becomes a%26b.
                key = URLEncoder.encode(key, "UTF-8");
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            urlParam.append(key);
            urlParam.append("=");
            urlParam.append(value);
        }
        return urlParam.toString();
    }

    private String getWholeParamsString(Map<String, Object> param){
        String ret = GsonUtil.toJson(param);
        // A null result from GsonUtil becomes an empty body.
        if (ret == null) ret = "";
        return ret;
    }

    private String encodeWholeParamsString(Map<String, Object> param) {
        String result = GsonUtil.toJson(param);
        if (result == null){
            result = "";
        }
        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private HttpResponse processResponse(Response response, Type type) throws IOException {
        HttpResponse httpResponse = new HttpResponse<>();
        Headers httpHeaders = response.headers();
        // With no headers, the header map stays null rather than empty.
        if (httpHeaders != null && httpHeaders.size() > 0) {
            httpResponse.header = new HashMap<>();
            for (String headerKey : httpHeaders.names()) {
                // Headers.get returns a single value, so only one value is kept per header name
                // even when a name repeats.
                httpResponse.header.put(headerKey, httpHeaders.get(headerKey));
            }
        }
        // The status is set before the checks, so it is present even when error is filled in.
        httpResponse.status = response.code();
        if (!response.isSuccessful()) {
            httpResponse.error = new HttpResponse.Error(-100,
                                                               "http response status error!");
            response.close();
            return httpResponse;
        }
        if (response.body() == null) {
            httpResponse.error = new HttpResponse.Error(-101, "response " +
                                                               "body is null!");
            return httpResponse;
        }
        String responseStr = response.body().string();
        // The body is parsed with type only when it is valid JSON and a type was given; otherwise
        // data is the raw text, so a body of ok gives the string ok.
        if (GsonUtil.isValidJsonString(responseStr) && type != null) {
            httpResponse.data = GsonUtil.fromJson(responseStr, type);
        } else {
            httpResponse.data = responseStr;
        }
        return httpResponse;
    }

    /**
     * Network failures carry -102 and the exception text; status stays unset because no response
     * arrived.
     */
    private HttpResponse processError(Exception e) {
        HttpResponse httpResponse = new HttpResponse<>();
        httpResponse.error = new HttpResponse.Error(-102, e.toString());
        return httpResponse;
    }
}
