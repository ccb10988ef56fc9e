/*
 * Intercepts OkHttp calls whose request carries the envelope header with the value
 * GM_L3_DATA_STANDARD, replaces the request body with the encoded string from
 * DidipaySMUtils.transformSMData, and sends the rewritten request on. The second element of that
 * transform result is parsed into DidipaySMData, whose zek and zak values are kept for decoding
 * the reply. If the response carries the same header, its JSON is parsed into DidipaySMHttpModel,
 * decoded with those values and served as a new body, with a fixed error object when decoding
 * yields null. Requests without the header, or whose body cannot be transformed, pass through
 * unchanged.
 */
package com.didi.didipay.pay.net;

import android.text.TextUtils;

import com.didi.didipay.pay.model.DidipaySMData;
import com.didi.didipay.pay.model.DidipaySMHttpModel;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class Ok3DidiPaySMInterception implements Interceptor {
    /**
     * Builds the body served when decoding returns null: errno -20000 with a fixed message, so
     * callers still receive parseable JSON.
     */
    private JSONObject generateErrorData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errno", -20000);
            jsonObject.put("errmsg", "网络异常");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Gson gson = new Gson();

        Request request = chain.request();
        final String url = request.url().toString();

        // Only requests flagged by the exact header pair are rewritten; every other request goes
        // through the chain untouched.
        if (!hasSM(request)) {
            return chain.proceed(request);
        }

        Request.Builder requestBuilder = chain.request().newBuilder();

        // 请求加密
        Buffer smBuffer = new Buffer();
        // The original body is serialized into an in-memory buffer so its text can be handed to
        // the transform.
        request.body().writeTo(smBuffer);
        byte[] bytes = smBuffer.readByteArray();
        String json = new String(bytes);
        final String[] result = DidipaySMUtils.transformSMData(json);
        // A null transform result sends the original body, and the response is returned without
        // any decoding step, even if it carries the header.
        if (result == null) {
            return chain.proceed(request);
        }
        final String encodeData = result[0];
        // result[1] holds JSON for the key material that the response branch needs later.
        DidipaySMData didipaySMData = gson.fromJson(result[1], DidipaySMData.class);

        final RequestBody body = request.body();
        // 注意这里需要重写body，否则请求数据没变化
        RequestBody smBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                bufferedSink.write(encodeData.getBytes(StandardCharsets.UTF_8));
            }
        };

        //把新创建的body装载进requestBuilder中
        requestBuilder.method(request.method(), smBody);

        Response response = chain.proceed(requestBuilder.build());

        // Decoding is keyed on the response's own header, independent of the request header
        // checked earlier.
        if (hasSM(response)) {
            // 响应解密
            final ResponseBody responseBody = response.body();
            // bytes() consumes the body, so each branch below builds a new body from responseBytes
            // instead of returning the original one.
            byte[] responseBytes = responseBody.bytes();
            String responseData = new String(responseBytes);
            DidipaySMHttpModel sm = gson.fromJson(responseData, DidipaySMHttpModel.class);
            // Decoding needs both signature and encryptData; encryptKey is passed on even when
            // empty.
            if (sm != null
                    && !TextUtils.isEmpty(sm.signature)
                    && !TextUtils.isEmpty(sm.encryptData)) {
                JSONObject jsonObject = DidipaySMUtils.smDataTransformJson(sm.signature,
                        sm.encryptKey, sm.encryptData, didipaySMData.getZek(), didipaySMData.getZak());
                if (jsonObject == null){
                    jsonObject = generateErrorData();
                }
                final JSONObject realResponse = jsonObject;
                // Serves the decoded JSON from memory; length and content both come from
                // realResponse.toString() in UTF-8, so they always agree.
                ResponseBody smResponseBody = new ResponseBody() {
                    @Override
                    public MediaType contentType() {
                        return responseBody.contentType();
                    }

                    @Override
                    public long contentLength() {
                        return realResponse.toString()
                        .getBytes(StandardCharsets.UTF_8).length;
                    }

                    @Override
                    public BufferedSource source() {
                        byte[] bytes = realResponse.toString()
                        .getBytes(StandardCharsets.UTF_8);
                        Buffer sink = new Buffer();
                        return sink.write(bytes);
                    }
                };

                Response newResponse = response.newBuilder()
                        .body(smResponseBody)
                        .build();
                return newResponse;
            } else {
                // When the envelope fields are missing, the raw body and URL are reported through
                // RavenUtils and the same bytes are served again unchanged.
                HashMap<String, Object> params = new HashMap<>();
                params.put("url", url);
                params.put("data", responseData);
                RavenUtils.trackEvent("encryptError", params);
                return response.newBuilder()
                        .body(ResponseBody.create(responseBody.contentType(), responseBytes))
                        .build();
            }
        }

        return response;
    }

    private boolean hasSM(Request request) {
        if (hasHead(request.headers(), "x-digital-envelope-algorithm")) {
            return true;
        }
        return false;
    }

    private boolean hasSM(Response response) {
        if (hasHead(response.headers(), "x-digital-envelope-algorithm")) {
            return true;
        }
        return false;
    }

    /**
     * Scans every header pair; only an exact, case-sensitive match of both name and value counts,
     * so a differently cased name is not recognized.
     */
    private boolean hasHead(Headers headers, String key) {
        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                String name = headers.name(i);
                String value = headers.value(i);
                if (TextUtils.equals(name, key)
                        && TextUtils.equals("GM_L3_DATA_STANDARD", value)) {
                    return true;
                }
            }
        }
        return false;
    }

}
