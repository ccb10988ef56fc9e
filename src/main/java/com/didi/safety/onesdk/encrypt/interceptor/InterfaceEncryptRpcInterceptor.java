/*
 * Encrypts selected POST requests sent through the RPC client and decrypts their JSON responses.
 * intercept asks InterfaceEncryptPolicy for an encrypted URL; when it gives none, or the request
 * is not a POST, has no body, or is neither JSON nor multipart, the request proceeds untouched.
 * Otherwise the body is read under a size cap, encrypted by ParamsEncryptUtil or
 * InterfaceEncryptMultipartCodec, and sent to the encrypted URL. The AES key produced for that
 * request then decrypts the response body. Failures on either side are logged, reported through
 * BuryPoint with the stage reached, and rethrown as IOException; okInterceptor names a companion
 * OkHttp interceptor class.
 */
package com.didi.safety.onesdk.encrypt.interceptor;

import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.encrypt.InterfaceEncryptDebugLog;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;

@ServiceProvider(RpcInterceptor.class)
public final class InterfaceEncryptRpcInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    private static final String TAG = "OneSDKInterfaceEncrypt";
    /**
     * Caps on buffering bodies in memory: 4 MiB (4,194,304 bytes) for JSON requests and for every
     * response read here, and 64 MiB for multipart requests. A larger body makes readBytes throw,
     * which fails the call instead of sending it.
     */
    private static final int MAX_JSON_BYTES = 4 * 1024 * 1024;
    private static final int MAX_MULTIPART_BYTES = 64 * 1024 * 1024;

    @Override
    public Class<? extends Interceptor> okInterceptor() {
        return InterfaceEncryptOkHttpInterceptor.class;
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        // A null result means the policy does not cover this URL, so the request goes out
        // unchanged.
        String encryptedUrl = InterfaceEncryptPolicy.encryptedUrlFor(request.getUrl());
        if (encryptedUrl == null) {
            return chain.proceed(request);
        }
        // These paths are used only in log lines and error reports.
        String originalPath = getPath(request.getUrl());
        String targetPath = getPath(encryptedUrl);
        HttpEntity entity = request.getEntity();
        if (request.getMethod() != HttpMethod.POST || entity == null) {
            LogUtils.info(TAG, "[RPC] skip encrypt, unsupported request, path=" + originalPath);
            return chain.proceed(request);
        }
        MimeType contentType = entity.getContentType();
        // Classification is by MIME type: a json subtype (e.g. application/json) counts as JSON,
        // and a multipart top-level type with any subtype counts as multipart. Any other type
        // skips encryption.
        String requestBodyType = isJson(entity) ? "json" : (isMultipart(entity) ? "multipart" : "unknown");
        if ("unknown".equals(requestBodyType)) {
            LogUtils.info(TAG, "[RPC] skip encrypt, unsupported content type, path=" + originalPath);
            return chain.proceed(request);
        }

        byte[] aesKey;
        HttpBody encryptedBody;
        HttpRpcRequest encryptedRequest;
        String plainDebugText = null;
        // encryptStage is advanced before each step so that the error report names the step that
        // threw; a failure while reading the body keeps request_body_read.
        String encryptStage = "request_body_read";
        // Time is measured only when debug logging is on; otherwise 0 is handed to the debug log.
        long exchangeStartMs = InterfaceEncryptDebugLog.isEnabled() ? System.currentTimeMillis() : 0L;
        try {
            boolean json = "json".equals(requestBodyType);
            if (json) {
                String plainJson = readUtf8(entity, MAX_JSON_BYTES);
                encryptStage = "request_encrypt";
                ParamsEncryptUtil.EncryptedJsonRequest encryptedJson = ParamsEncryptUtil.encryptRequest(plainJson);
                encryptStage = "request_body_build";
                encryptedBody = HttpBody.newInstance(contentType, encryptedJson.getBody().getBytes(StandardCharsets.UTF_8));
                plainDebugText = encryptedJson.getPlainBody();
                // The key is kept because the response to this same request is decrypted with it
                // further down.
                aesKey = encryptedJson.getAesKey();
                LogUtils.info(TAG, "[RPC] encrypt JSON request, path=" + originalPath + " -> " + targetPath);
            } else {
                byte[] multipartBody = readBytes(entity, MAX_MULTIPART_BYTES);
                encryptStage = "multipart_encrypt";
                InterfaceEncryptMultipartCodec.Result multipart =
                        InterfaceEncryptMultipartCodec.encryptMultipartBody(multipartBody, contentType.toString());
                encryptStage = "request_body_build";
                encryptedBody = HttpBody.newInstance(contentType, multipart.getBody());
                plainDebugText = multipart.getPlainJson();
                aesKey = multipart.getAesKey();
                LogUtils.info(TAG, "[RPC] encrypt multipart request, fields=" + multipart.getFieldCount() + ", files="
                        + multipart.getPartCount() + ", path=" + originalPath + " -> " + targetPath);
            }
            encryptStage = "request_build";
            HttpRpcRequest.Builder builder = request.newBuilder();
            // The encrypted body differs in length from the original, so any stale Content-Length
            // header is dropped before the request is rebuilt.
            builder.removeHeaders("Content-Length");
            builder.setUrl(encryptedUrl);
            builder.setMethod(request.getMethod(), encryptedBody);
            encryptedRequest = builder.build();
        } catch (IOException | RuntimeException e) {
            IOException ex = toIOException("Interface encrypt request failed", e);
            LogUtils.e(TAG, "[RPC] encrypt request failed, path=" + originalPath, ex);
            BuryPoint.reportInterfaceEncryptError("old_rpc", "request_encrypt", encryptStage,
                    requestBodyType, originalPath, ex);
            throw ex;
        }

        HttpRpcResponse response = chain.proceed(encryptedRequest);
        // A response without a body is returned as it is, with no decryption.
        if (response == null || response.getEntity() == null) {
            return response;
        }

        HttpEntity responseEntity = response.getEntity();
        MimeType responseType = responseEntity.getContentType();
        // Decryption is skipped only for a declared non-JSON type; a response with no content type
        // is still read and decrypted.
        if (responseType != null && !"json".equalsIgnoreCase(responseType.getSubtype())) {
            return response;
        }
        String decryptStage = "response_body_read";
        try {
            // Reading consumes and closes the response entity, so the response has to be rebuilt
            // with the decrypted body rather than returned as it was.
            String encryptedResponse = readUtf8(responseEntity, MAX_JSON_BYTES);
            decryptStage = "response_decrypt";
            String decrypted = ParamsEncryptUtil.decryptResponse(encryptedResponse, aesKey);
            InterfaceEncryptDebugLog.logEncryptedExchange(exchangeStartMs, "老网络库", requestBodyType,
                    request.getUrl(), encryptedUrl, plainDebugText, decrypted);
            // Logs true when decryption changed the text and false when the output equals the
            // input.
            LogUtils.info(TAG, "[RPC] decrypt response=" + !decrypted.equals(encryptedResponse)
                    + ", path=" + targetPath);

            decryptStage = "response_build";
            HttpRpcResponse.Builder responseBuilder = response.newBuilder();
            responseBuilder.removeHeaders("Content-Length");
            responseBuilder.setEntity(HttpBody.newInstance(responseType, decrypted.getBytes(StandardCharsets.UTF_8)));
            return responseBuilder.build();
        } catch (IOException | RuntimeException e) {
            IOException ex = toIOException("Interface decrypt response failed", e);
            LogUtils.e(TAG, "[RPC] decrypt response failed, path=" + targetPath, ex);
            BuryPoint.reportInterfaceEncryptError("old_rpc", "response_decrypt", decryptStage,
                    requestBodyType, targetPath, ex);
            throw ex;
        }
    }

    /**
     * Returns an empty string for a malformed URL or one with no path, so building log text never
     * throws.
     */
    private static String getPath(String url) {
        try {
            String path = URI.create(url).getPath();
            return path == null ? "" : path;
        } catch (Exception ignored) {
            return "";
        }
    }

    private static boolean isJson(HttpEntity entity) {
        if (entity == null) {
            return false;
        }
        MimeType mimeType = entity.getContentType();
        return mimeType != null && "json".equalsIgnoreCase(mimeType.getSubtype());
    }

    private static boolean isMultipart(HttpEntity entity) {
        MimeType mimeType = entity == null ? null : entity.getContentType();
        return mimeType != null && "multipart".equalsIgnoreCase(mimeType.getType());
    }

    /**
     * Buffers the whole body in 8 KiB chunks. The running total is checked before each write, so a
     * body of exactly maxBytes passes and one byte more throws: with maxBytes 4,194,304, a
     * 4,194,305-byte body fails on the chunk that crosses the limit. The stream and the entity are
     * closed whether reading succeeds or throws, and the nested finally still closes the entity if
     * closing the stream throws.
     */
    private static byte[] readBytes(HttpEntity entity, int maxBytes) throws IOException {
        InputStream input = entity.getContent();
        if (input == null) {
            throw new IOException("Interface encrypt body stream is null");
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            int total = 0;
            while ((read = input.read(buffer)) != -1) {
                total += read;
                if (total > maxBytes) {
                    throw new IOException("Interface encrypt request body exceeds " + maxBytes);
                }
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        } finally {
            try {
                input.close();
            } finally {
                entity.close();
            }
        }
    }

    private static String readUtf8(HttpEntity entity, int maxBytes) throws IOException {
        return new String(readBytes(entity, maxBytes), StandardCharsets.UTF_8);
    }

    /**
     * Returns an IOException unchanged; any other exception is wrapped with the given message,
     * keeping the original as the cause.
     */
    private static IOException toIOException(String message, Exception e) {
        if (e instanceof IOException) {
            return (IOException) e;
        }
        return new IOException(message, e);
    }
}
