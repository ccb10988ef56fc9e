/*
 * Rewrites HTTP calls whose headers mark the envelope algorithm as GM_L3_DATA_STANDARD. The
 * request body is handed to DidipaySMUtils.transformSMData and sent in its transformed form. A
 * reply carrying the same marker is turned back into plain JSON with the keys that came out of
 * that same transform. Calls without the marker, or whose body the transform rejects, are passed
 * on without a rewritten body. The per-call key data lives only in local variables of intercept,
 * so no state is shared between calls.
 */
package com.didi.didipay.pay.net;

import android.text.TextUtils;

import com.didi.didipay.pay.model.DidipaySMData;
import com.didi.didipay.pay.model.DidipaySMHttpModel;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipaySMInterception implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @Override
    public Class<? extends Interceptor> okInterceptor() {
        return Ok3DidiPaySMInterception.class;
    }

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        Gson gson = new Gson();

        HttpRpcRequest request = chain.getRequest();

        String url = request.getUrl();

        // Only requests carrying the envelope header with the exact value are rewritten; hasHead
        // does the matching.
        if (hasSM(request)) {
            HttpRpcRequest.Builder requestDecorator = chain.getRequest().newBuilder();
            // The whole body is read into memory and decoded with the platform default charset,
            // while the replacement body below is encoded as UTF-8.
            byte[] requestResponse = Streams.readFullyNoClose(chain.getRequest().getEntity().getContent());
            String entity = new String(requestResponse);

            // A null result means the body cannot be transformed. Otherwise index 0 is the
            // encrypted payload to send, and index 1 is JSON for DidipaySMData, which holds the
            // zek and zak used later to decrypt the reply.
            String[] result = DidipaySMUtils.transformSMData(entity);
            if (result == null) {
                return chain.proceed(request);
            } else {
                // 国密加密数据
                String encodeData = result[0];
                DidipaySMData data = gson.fromJson(result[1], DidipaySMData.class);

                HttpEntity body = request.getEntity();
                // The replacement body keeps the original content type but serves the encrypted
                // payload. getContent builds a new stream on every call, so the body can be read
                // more than once, and close has nothing to release.
                HttpBody mReBody = new HttpBody() {
                    @Override
                    public MimeType getContentType() {
                        return body.getContentType();
                    }

                    @Override
                    public InputStream getContent() throws IOException {
                        return new ByteArrayInputStream(encodeData.getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public void close() throws IOException {

                    }
                };

                // Keeps the original HTTP method and replaces only the body on the copied request.
                requestDecorator.setMethod(request.getMethod(), mReBody);
                HttpRpcResponse response = chain.proceed(requestDecorator.build());
                // The reply is decrypted only when the server marks it with the same header;
                // otherwise it is returned as received.
                if (hasSM(response)) {
                    byte[] content = Streams.readFullyNoClose(response.getEntity().getContent());
                    String responseEntity = new String(content);

                    DidipaySMHttpModel httpData = gson.fromJson(responseEntity, DidipaySMHttpModel.class);
                    // Decryption needs both a signature and encrypted data; encryptKey is not
                    // checked here and is passed on as it is.
                    if (httpData != null && !TextUtils.isEmpty(httpData.signature) && !TextUtils.isEmpty(httpData.encryptData)) {
                        // Uses the zek and zak from this call's request-side transform, so a reply
                        // is decrypted only with the keys of the request that produced it.
                        JSONObject responseBody = DidipaySMUtils.smDataTransformJson(httpData.signature, httpData.encryptKey, httpData.encryptData, data.getZek(), data.getZak());

                        // A failed decryption yields the synthetic error body (errno -20000) in
                        // place of the ciphertext.
                        if (responseBody == null) {
                            responseBody = generateErrorData();
                        }

                        // Copied into an effectively final local, because responseBody is
                        // reassigned above and the anonymous body class below must capture a final
                        // value.
                        JSONObject realResponse = responseBody;

                        HttpEntity oldResponseEntity = response.getEntity();
                        // Same pattern as the request body: the original content type, and a new
                        // UTF-8 stream of the decrypted JSON on every read.
                        HttpBody mReResponseBody = new HttpBody() {
                            @Override
                            public MimeType getContentType() {
                                return oldResponseEntity.getContentType();
                            }

                            @Override
                            public InputStream getContent() throws IOException {
                                return new ByteArrayInputStream(realResponse.toString().getBytes(StandardCharsets.UTF_8));
                            }

                            @Override
                            public void close() throws IOException {

                            }
                        };

                        return response.newBuilder().setEntity(mReResponseBody).build();
                    } else {
                        // A marked reply without a signature or encrypted data is reported as an
                        // encryptError event with the URL and the raw body. It is then passed on
                        // unchanged below.
                        HashMap<String, Object> score = new HashMap<>();

                        score.put("url", url);
                        score.put("data", responseEntity);

                        RavenUtils.trackEvent("encryptError", score);
                    }

                    // The body was read above, so the bytes as received are served again.
                    return response.newBuilder()
                            .setEntity(HttpBody.newInstance(response.getEntity().getContentType(), content))
                            .build();
                } else {
                    return response;
                }
            }
        } else {
            return chain.proceed(request);
        }
    }

    /**
     * Builds {"errno": -20000, "errmsg": "网络异常"}, the body callers see when smDataTransformJson
     * returns null.
     */
    private JSONObject generateErrorData() {
        JSONObject responseBody = new JSONObject();

        try {
            responseBody.put("errno", -20000);
            responseBody.put("errmsg", "网络异常");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseBody;
    }

    private boolean hasSM(HttpRpcResponse response) {
        return hasHead(response.getHeaders(), "x-digital-envelope-algorithm");
    }

    private boolean hasSM(HttpRpcRequest request) {
        return hasHead(request.getHeaders(), "x-digital-envelope-algorithm");
    }

    /**
     * Header names are compared case-sensitively, and the value must equal GM_L3_DATA_STANDARD
     * exactly. A header with the right name but another value does not stop the loop, so any
     * matching one among duplicates counts. An empty list gives false.
     */
    private boolean hasHead(List<HttpHeader> headers, String key) {
        for (HttpHeader header : headers) {
            if (TextUtils.equals(header.getName(), key)) {
                if (TextUtils.equals("GM_L3_DATA_STANDARD", header.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }
}
