// Stand-in for the KOP gateway client SDK (not available), on OkHttp. A call is an HTTP POST to
// the configured base url with query api=<name>&apiVersion=<tag> plus the params getter's extra
// params, the body as JSON (uploads: multipart), headers from the header getter, the per-request
// map and the client's identity (appId, appVersion, channel, deviceId, language, token, uid,
// userType, traceId, location). With a sign secret set, "sign" is HMAC-SHA256(secret, body) in hex.
// The answer is a ResponseBean JSON envelope; code 0 is success. Listeners are called on OkHttp's
// thread.
package com.didichuxing.kop;

import android.content.Context;

import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;
import com.didichuxing.kop.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KopClient implements IKop {

    /** Supplies common params and the user of each request. */
    public interface ParamsGetterX {
        /** Extra query params for api (may be null). */
        Map<String, String> getParams(String api);

        /** The current user id. */
        String getUserId();

        /** The user type. */
        int getUserType();

        /** The user id for one request. */
        String getRequestUserId(RequestParameters requestParameters);
    }

    /** Supplies the common headers. */
    public interface HeaderGetter {
        Map<String, String> getHeaders();
    }

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final Gson GSON = new Gson();

    private final Builder config;
    private final OkHttpClient client;
    private volatile Double latitude;
    private volatile Double longitude;

    private KopClient(Builder builder) {
        this.config = builder;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(builder.timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(builder.timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public <B, N> void post(B body, String api, Map<String, String> params, String token, IHttpListener<N> listener,
                         Type responseType, String tag, String traceId) {
        postWithSecureParams(body, api, params, token, listener, responseType, tag, traceId, null);
    }

    @Override
    public <B, N> void postWithSecureParams(B body, String api, Map<String, String> params, String token, final IHttpListener<N> listener,
                         final Type responseType, String tag, String traceId, List<String> secureParams) {
        String json = body == null ? "{}" : GSON.toJson(body);
        Request request = newRequest(api, params, token, tag, traceId, body, secureParams, json,
                RequestBody.create(JSON, json));
        enqueue(api, request, new Answer() {
            @Override
            public void onBody(byte[] bytes) {
                ResponseBean<N> bean = parse(bytes, responseType);
                if (bean == null) {
                    fail(listener, api, -2, "bad response");
                } else if (bean.code != 0) {
                    fail(listener, api, bean.code, bean.msg);
                } else if (listener != null) {
                    listener.onSuccess(bean.data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                fail(listener, api, code, msg);
            }
        });
    }

    @Override
    public <B> void postForMsgTransmission(B body, String api, Map<String, String> params, String token, IHttpListenerForMsgTransmission listener,
                      Type responseType, String tag, String traceId) {
        postForMsgTransmissionWithSecureParams(body, api, params, token, listener, responseType, tag, traceId, null);
    }

    @Override
    public <B> void postForMsgTransmissionWithSecureParams(B body, final String api, Map<String, String> params, String token, final IHttpListenerForMsgTransmission listener,
                      final Type responseType, String tag, String traceId, List<String> secureParams) {
        String json = body == null ? "{}" : GSON.toJson(body);
        Request request = newRequest(api, params, token, tag, traceId, body, secureParams, json,
                RequestBody.create(JSON, json));
        enqueue(api, request, new Answer() {
            @Override
            @SuppressWarnings("unchecked")
            public void onBody(byte[] bytes) {
                ResponseBean bean = parse(bytes, responseType);
                if (listener == null) {
                    return;
                }
                if (bean == null) {
                    listener.onFailure(new ErrorBean<>(api, -2, "bad response"));
                } else if (bean.code != 0) {
                    listener.onFailure(new ErrorBean<>(api, bean.code, bean.msg));
                } else {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(new ErrorBean<>(api, code, msg));
                }
            }
        });
    }

    @Override
    public <B, N> void uploadFile(B body, String api, Map<String, String> params, String token, final IHttpListener<N> listener,
                         final Type responseType, String tag, String traceId, String fileParamName, File file) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (body instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) body).entrySet()) {
                multipart.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        multipart.addFormDataPart(fileParamName, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        String json = body == null ? "{}" : GSON.toJson(body);
        Request request = newRequest(api, params, token, tag, traceId, body, null, json, multipart.build());
        enqueue(api, request, new Answer() {
            @Override
            @SuppressWarnings("unchecked")
            public void onBody(byte[] bytes) {
                ResponseBean<N> bean = parse(bytes, responseType);
                if (bean == null) {
                    fail(listener, api, -2, "bad response");
                } else if (bean.code != 0) {
                    fail(listener, api, bean.code, bean.msg);
                } else if (listener != null) {
                    Object data = bean.data;
                    listener.onSuccess((N) (data instanceof String || data == null ? data : GSON.toJson(data)));
                }
            }

            @Override
            public void onError(int code, String msg) {
                fail(listener, api, code, msg);
            }
        });
    }

    @Override
    public void downloadFile(final String api, Map<String, String> params, final File file, final IHttpListener<byte[]> listener) {
        Request request = newRequest(api, params, null, null, null, null, null, "{}",
                RequestBody.create(JSON, "{}"));
        enqueue(api, request, new Answer() {
            @Override
            public void onBody(byte[] bytes) {
                if (file != null) {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    } catch (IOException e) {
                        fail(listener, api, -3, e.toString());
                        return;
                    }
                }
                if (listener != null) {
                    listener.onSuccess(bytes);
                }
            }

            @Override
            public void onError(int code, String msg) {
                fail(listener, api, code, msg);
            }
        });
    }

    private Request newRequest(String api, Map<String, String> params, String token, String tag, String traceId,
                               Object body, List<String> secureParams, String json, RequestBody requestBody) {
        String base = config.baseUrl == null ? "" : config.baseUrl;
        if (!base.contains("://")) {
            base = (config.scheme == null ? "https" : config.scheme) + "://" + base;
        }
        HttpUrl parsed = HttpUrl.parse(base);
        if (parsed == null) {
            throw new IllegalArgumentException("bad base url: " + base);
        }
        HttpUrl.Builder url = parsed.newBuilder().addQueryParameter("api", api);
        if (tag != null) {
            url.addQueryParameter("apiVersion", tag);
        }
        if (config.paramsGetter != null) {
            Map<String, String> extra = config.paramsGetter.getParams(api);
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build()).post(requestBody);
        if (config.headerGetter != null) {
            addHeaders(builder, config.headerGetter.getHeaders());
        }
        addHeaders(builder, params);
        header(builder, "appId", config.appId);
        header(builder, "appVersion", config.appVersion);
        header(builder, "channel", config.channel);
        header(builder, "deviceId", config.deviceId);
        header(builder, "language", config.language);
        header(builder, "User-Agent", config.userAgent);
        header(builder, "token", token);
        header(builder, "traceId", traceId);
        if (config.paramsGetter != null) {
            header(builder, "uid", config.paramsGetter.getRequestUserId(new RequestParameters(api, params, body)));
            header(builder, "userType", String.valueOf(config.paramsGetter.getUserType()));
        }
        if (latitude != null && longitude != null) {
            header(builder, "lat", String.valueOf(latitude));
            header(builder, "lng", String.valueOf(longitude));
        }
        if (secureParams != null && !secureParams.isEmpty()) {
            header(builder, "secureParams", String.join(",", secureParams));
        }
        if (config.sign != null && !config.sign.isEmpty()) {
            header(builder, "sign", hmac(config.sign, json));
        }
        LogUtil.log("request " + api + " -> " + url.build());
        return builder.build();
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                header(builder, entry.getKey(), entry.getValue());
            }
        }
    }

    private static void header(Request.Builder builder, String name, String value) {
        if (name != null && value != null) {
            builder.header(name, value);
        }
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <N> ResponseBean<N> parse(byte[] bytes, Type responseType) {
        try {
            Type type = responseType != null ? responseType : new TypeToken<ResponseBean<Object>>() {
            }.getType();
            return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void fail(IHttpListener<?> listener, String api, int code, String msg) {
        if (listener != null) {
            listener.onFailure(new ErrorBean<>(api, code, msg));
        }
    }

    private interface Answer {
        void onBody(byte[] bytes);

        void onError(int code, String msg);
    }

    private void enqueue(String api, Request request, final Answer answer) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("failure " + api + ": " + e);
                answer.onError(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    byte[] bytes = response.body() != null ? response.body().bytes() : new byte[0];
                    if (!response.isSuccessful()) {
                        answer.onError(response.code(), response.message());
                    } else {
                        answer.onBody(bytes);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    public static class Builder {

        private final Context context;
        private String scheme;
        private ParamsGetterX paramsGetter;
        private HeaderGetter headerGetter;
        private long timeoutMillis = 30_000L;
        private String appId;
        private String appVersion;
        private String sign;
        private String baseUrl;
        private String channel;
        private String deviceId;
        private String language;
        private String userAgent;

        public Builder(Context context) {
            this.context = context;
        }

        /** Scheme used when the base url has none. */
        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setParamsGetter(ParamsGetterX paramsGetter) {
            this.paramsGetter = paramsGetter;
            return this;
        }

        public Builder setHeaderGetter(HeaderGetter headerGetter) {
            this.headerGetter = headerGetter;
            return this;
        }

        /** Timeout in ms. */
        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /** Sign secret. */
        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /** Builds the client. */
        public IKop build() {
            return new KopClient(this);
        }
    }
}
