/*
 * Rewrites OkHttp POST requests that InterfaceEncryptPolicy maps to an encrypted endpoint, then
 * decrypts the reply with the AES key made while encrypting the request. intercept drives the
 * flow: it gets the target URL, picks a path by content type, and reads bodies through the static
 * helpers under fixed size caps. OkHttp-built multipart bodies are split into text fields, which
 * are encrypted together, and file parts, which are passed on unchanged. Other multipart bodies go
 * to InterfaceEncryptMultipartCodec as raw bytes. Failures on either leg are logged, reported with
 * the last stage reached, and rethrown as IOException.
 */
package com.didi.safety.onesdk.encrypt.interceptor;

import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.encrypt.InterfaceEncryptDebugLog;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor that encrypts requests to configured interfaces and decrypts their responses.
 */
@ServiceProvider(Interceptor.class)
public final class InterfaceEncryptOkHttpInterceptor implements Interceptor {
    
    public static final String TAG = "OneSDKInterfaceEncrypt";
    /**
     * Cap of 4 MiB (4,194,304 bytes) for text held in memory: a JSON request body, the sum of a
     * multipart request's text fields, and a response body.
     */
    public static final long MAX_TEXT_BYTES = 4L * 1024 * 1024;
    /**
     * Larger cap for multipart bodies that are not MultipartBody instances, because they are read
     * whole, file content included.
     */
    public static final long MAX_RAW_BODY_BYTES = 64L * 1024 * 1024;
    /**
     * Checked before any part is read, so an oversized part list fails without reading a body.
     */
    public static final int MAX_MULTIPART_PARTS = 256;

    /**
     * Result of encryptMultipart: the rebuilt body, the key intercept later uses to decrypt the
     * response, the plain request text for debug logging, and the text-field and file-part counts
     * for the log line.
     */
    public static final class EncryptedOkHttpMultipart {
        public final MultipartBody body;
        public final byte[] secretKey;
        public final String requestTag;
        public final int fieldCount;
        public final int fileCount;

        public EncryptedOkHttpMultipart(MultipartBody body, byte[] secretKey, String requestTag, int fieldCount, int fileCount) {
            this.body = body;
            this.secretKey = secretKey;
            this.requestTag = requestTag;
            this.fieldCount = fieldCount;
            this.fileCount = fileCount;
        }
    }

    /**
     * A part counts as a file if its Content-Disposition has a filename, its
     * Content-Transfer-Encoding is binary, or the codec treats its content type as binary. Text
     * fields are kept in arrival order and encrypted as one set. They are replaced by two form
     * fields, key and enReq, placed ahead of the file parts, and the original boundary and
     * multipart type are kept.
     */
    public static EncryptedOkHttpMultipart encryptMultipart(MultipartBody multipart) throws IOException {
        if (multipart.size() > MAX_MULTIPART_PARTS) {
            throw new IOException("Interface encrypt multipart has too many parts");
        }
        Map<String, String> textFields = new LinkedHashMap<>();
        List<MultipartBody.Part> fileParts = new ArrayList<>();
        long totalTextSize = 0L;
        for (MultipartBody.Part part : multipart.parts()) {
            Headers headers = part.headers();
            String disposition = headers == null ? null : headers.get("Content-Disposition");
            String name = InterfaceEncryptMultipartCodec.getHeaderParam(disposition, "name");
            String filename = InterfaceEncryptMultipartCodec.getHeaderParam(disposition, "filename");
            String contentEncoding = headers == null ? null : headers.get("Content-Transfer-Encoding");
            MediaType contentType = part.body().contentType();
            boolean isFile = filename != null
                    || "binary".equalsIgnoreCase(contentEncoding)
                    || InterfaceEncryptMultipartCodec.isBinaryContentType(contentType == null ? null : contentType.toString());
            if (isFile) {
                fileParts.add(part);
                continue;
            }
            if (name == null || name.length() == 0) {
                throw new IOException("Interface encrypt multipart part name is empty");
            }
            // key and enReq are refused because the rebuilt body adds fields with those names, and
            // a repeated name would overwrite the earlier entry in the map.
            if (textFields.containsKey(name) || "key".equals(name) || "enReq".equals(name)) {
                throw new IOException("Interface encrypt multipart field is duplicated: " + name);
            }
            byte[] bytes = readBodyBytes(part.body(), MAX_TEXT_BYTES);
            // Written as a subtraction so the running sum cannot overflow. With 3 MiB already
            // read, a 1.5 MiB field fails because 3 MiB is more than 4 MiB minus 1.5 MiB.
            if (totalTextSize > MAX_TEXT_BYTES - bytes.length) {
                throw new IOException("Interface encrypt multipart text fields are too large");
            }
            totalTextSize += bytes.length;
            // Decoded with the charset from the part's own content type, or UTF-8 if it has none.
            textFields.put(name, new String(bytes, charsetOf(part.body().contentType())));
        }
        ParamsEncryptUtil.EncryptedJsonRequest encrypted = ParamsEncryptUtil.encryptFields(textFields);
        MultipartBody.Builder builder = new MultipartBody.Builder(multipart.boundary())
                .setType(multipart.type())
                .addFormDataPart("key", encrypted.getEncryptedKey())
                .addFormDataPart("enReq", encrypted.getEncryptedRequest());
        for (MultipartBody.Part filePart : fileParts) {
            builder.addPart(filePart);
        }
        return new EncryptedOkHttpMultipart(builder.build(), encrypted.getAesKey(),
                encrypted.getPlainBody(), textFields.size(), fileParts.size());
    }

    /**
     * Gives only the encoded path, so log and report lines carry no query string; an unparsable
     * URL yields an empty string.
     */
    public static String pathOf(String url) {
        try {
            HttpUrl parsed = HttpUrl.parse(url);
            return parsed == null ? "" : parsed.encodedPath();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isJson(MediaType mediaType) {
        return mediaType != null && "json".equalsIgnoreCase(mediaType.subtype());
    }

    public static boolean isMultipart(MediaType mediaType) {
        return mediaType != null && "multipart".equalsIgnoreCase(mediaType.type());
    }

    /**
     * The declared length is checked first; OkHttp reports -1 when the length is unknown, which
     * passes. The body is then written through a counting sink that fails once the running total
     * would pass maxBytes, so a body that omits or understates its length is still bounded.
     */
    public static byte[] readBodyBytes(RequestBody body, long maxBytes) throws IOException {
        if (body.contentLength() > maxBytes) {
            throw new IOException("Interface encrypt request exceeds " + maxBytes);
        }
        final Buffer buffer = new Buffer();
        BufferedSink sink = Okio.buffer(new ForwardingSink(buffer) {
            private long bytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Subtraction again keeps the check free of overflow.
                if (byteCount > maxBytes - bytesWritten) {
                    throw new IOException("Interface encrypt request exceeds " + maxBytes);
                }
                bytesWritten += byteCount;
                super.write(source, byteCount);
            }
        });
        body.writeTo(sink);
        // The Okio buffer holds data until flushed, so without this flush the last bytes would
        // never reach the counting sink.
        sink.flush();
        return buffer.readByteArray();
    }

    public static String readBodyString(RequestBody body, long maxBytes) throws IOException {
        return new String(readBodyBytes(body, maxBytes), charsetOf(body.contentType()));
    }

    /**
     * Closes the body on every path, including the early size rejection. Each read asks for at
     * most 8192 bytes and never more than one byte past the cap, so a total above the cap proves
     * the body is oversized. For example, after 4,194,300 bytes the next read asks for at most 5
     * bytes.
     */
    public static String readResponseString(ResponseBody body) throws IOException {
        if (body.contentLength() > MAX_TEXT_BYTES) {
            body.close();
            throw new IOException("Interface encrypt response exceeds " + MAX_TEXT_BYTES);
        }
        Source source = body.source();
        Buffer buffer = new Buffer();
        try {
            long total = 0L;
            long read;
            while ((read = source.read(buffer, Math.min(8192L, MAX_TEXT_BYTES + 1L - total))) != -1L) {
                total += read;
                if (total > MAX_TEXT_BYTES) {
                    throw new IOException("Interface encrypt response exceeds " + MAX_TEXT_BYTES);
                }
            }
            return buffer.readString(charsetOf(body.contentType()));
        } finally {
            body.close();
        }
    }

    /**
     * Passes an IOException through as is; a RuntimeException is wrapped so the interceptor only
     * ever throws IOException.
     */
    public static IOException wrapIOException(String message, Exception e) {
        return e instanceof IOException ? (IOException) e : new IOException(message, e);
    }

    /**
     * Falls back to UTF-8 when there is no media type or it has no charset parameter.
     */
    public static Charset charsetOf(MediaType mediaType) {
        return mediaType == null ? java.nio.charset.StandardCharsets.UTF_8 :
                mediaType.charset(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The order is fixed: resolve the target URL, encrypt and rebuild the request, proceed, then
     * decrypt the response with the key from this same call.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String encryptedUrl = InterfaceEncryptPolicy.encryptedUrlFor(url);
        // null means the host or path is not on the policy allowlist, so the request goes out
        // untouched.
        if (encryptedUrl == null) {
            return chain.proceed(request);
        }
        RequestBody body = request.body();
        String safePath = request.url().encodedPath();
        String safeEncryptedPath = pathOf(encryptedUrl);
        // Only POST requests with a body are encrypted; others go to the original URL in plain
        // form.
        if (!"POST".equalsIgnoreCase(request.method()) || body == null) {
            LogUtils.info(TAG, "[OkHttp] skip encrypt, unsupported request, path=" + safePath);
            return chain.proceed(request);
        }

        MediaType mediaType = body.contentType();
        String bodyType = isJson(mediaType) ? "json" : isMultipart(mediaType) ? "multipart" : "unknown";
        if ("unknown".equals(bodyType)) {
            LogUtils.info(TAG, "[OkHttp] skip encrypt, unsupported content type, path=" + safePath);
            return chain.proceed(request);
        }
        // The clock is read only when debug logging is on; otherwise the value passed to the debug
        // logger is 0.
        long startTime = InterfaceEncryptDebugLog.isEnabled() ? System.currentTimeMillis() : 0L;
        byte[] aesKey;
        String requestTag;
        Request encryptedRequest;
        // Set before each step so that an error report names the step that failed.
        String encryptStage = "request_body_read";
        try {
            RequestBody encryptBody;
            if ("json".equals(bodyType)) {
                String bodyText = readBodyString(body, MAX_TEXT_BYTES);
                encryptStage = "request_encrypt";
                ParamsEncryptUtil.EncryptedJsonRequest result = ParamsEncryptUtil.encryptRequest(bodyText);
                encryptStage = "request_body_build";
                encryptBody = RequestBody.create(mediaType, result.getBody());
                requestTag = result.getPlainBody();
                aesKey = result.getAesKey();
                LogUtils.info(TAG, "[OkHttp] encrypt JSON request, path=" + safePath
                        + " -> " + safeEncryptedPath);
            } else {
                // A MultipartBody can be split into parts. Any other multipart body is read raw
                // under the 64 MiB cap and parsed by the codec.
                if (body instanceof MultipartBody) {
                    encryptStage = "multipart_encrypt";
                    EncryptedOkHttpMultipart multipart = encryptMultipart((MultipartBody) body);
                    encryptBody = multipart.body;
                    requestTag = multipart.requestTag;
                    aesKey = multipart.secretKey;
                    LogUtils.info(TAG, "[OkHttp] encrypt multipart request, fields=" + multipart.fieldCount
                            + ", files=" + multipart.fileCount + ", path=" + safePath
                            + " -> " + safeEncryptedPath);
                } else {
                    byte[] bodyBytes = readBodyBytes(body, MAX_RAW_BODY_BYTES);
                    encryptStage = "multipart_encrypt";
                    InterfaceEncryptMultipartCodec.Result result =
                            InterfaceEncryptMultipartCodec.encryptMultipartBody(bodyBytes, mediaType.toString());
                    encryptBody = RequestBody.create(mediaType, result.getBody());
                    requestTag = result.getPlainJson();
                    aesKey = result.getAesKey();
                    LogUtils.info(TAG, "[OkHttp] encrypt raw multipart request, fields=" + result.getFieldCount()
                            + ", files=" + result.getPartCount() + ", path=" + safePath
                            + " -> " + safeEncryptedPath);
                }
            }

            encryptStage = "request_build";
            // Content-Length is removed because the encrypted body's length differs from the
            // original.
            encryptedRequest = request.newBuilder()
                    .url(encryptedUrl)
                    .removeHeader("Content-Length")
                    .method(request.method(), encryptBody)
                    .build();
        } catch (IOException | RuntimeException e) {
            IOException encryptException = wrapIOException("Interface encrypt request failed", e);
            LogUtils.e(TAG, "[OkHttp] encrypt request failed, path=" + safePath, encryptException);
            BuryPoint.reportInterfaceEncryptError("new_okhttp", "request_encrypt", encryptStage,
                    bodyType, safePath, encryptException);
            throw encryptException;
        }

        // The response is read only when it has a body with a JSON type or no type at all;
        // anything else is returned as received.
        Response response = chain.proceed(encryptedRequest);
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return response;
        }

        MediaType responseType = responseBody.contentType();
        if (responseType != null && !"json".equalsIgnoreCase(responseType.subtype())) {
            return response;
        }

        String responseStage = "response_body_read";
        try {
            String responseText = readResponseString(responseBody);
            responseStage = "response_decrypt";
            // Uses the key created for this request, which is why decryption is handled in the
            // same call as encryption.
            String decrypted = ParamsEncryptUtil.decryptResponse(responseText, aesKey);
            InterfaceEncryptDebugLog.logEncryptedExchange(startTime, "\u65b0\u7f51\u7edc\u5e93",
                    bodyType, request.url().toString(), encryptedUrl, requestTag, decrypted);
            // The flag is true when the decrypted text differs from the text received.
            LogUtils.info(TAG, "[OkHttp] decrypt response=" + !decrypted.equals(responseText)
                    + ", path=" + safeEncryptedPath);
            responseStage = "response_build";
            // readResponseString has already closed the original body, so a new body is built from
            // the decrypted text with the response's content type. Content-Length is dropped
            // because the length has changed.
            return response.newBuilder()
                    .removeHeader("Content-Length")
                    .body(ResponseBody.create(responseType, decrypted))
                    .build();
        } catch (IOException | RuntimeException e) {
            IOException decryptException = wrapIOException("Interface decrypt response failed", e);
            LogUtils.e(TAG, "[OkHttp] decrypt response failed, path=" + safeEncryptedPath, decryptException);
            BuryPoint.reportInterfaceEncryptError("new_okhttp", "response_decrypt", responseStage,
                    bodyType, safeEncryptedPath, decryptException);
            throw decryptException;
        }
    }
}
