/*
 * Holds the parts of a web response (mime type, encoding, status, headers and body) that callers
 * fill through the setters and read back through the ICacheWebResource getters. The body lives in
 * one of two forms, a stream or a byte array. Setting one form clears the other, and reads prefer
 * the bytes.
 */
package com.didi.onehybrid.business.function.cache.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource an interceptor answers itself (offline html, cache). Status 200 "OK" unless set.
 * getDataBytes reads the stream into bytes once and keeps them, so the data can be read again.
 */
public class CacheWebResource implements ICacheWebResource {

    private String mimeType;
    private String encoding;
    private int statusCode = 200;
    private String reasonPhrase = "OK";
    private Map<String, String> responseHeaders;
    /**
     * Body as a stream, which can be read through only once; it is null while the body is held as
     * bytes.
     */
    private InputStream data;
    /**
     * Body as bytes; when non-null it wins over data in both getData and getDataBytes.
     */
    private byte[] bytes;

    @Nullable
    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Nullable
    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Nullable
    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Nullable
    @Override
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Nullable
    @Override
    public InputStream getData() {
        // Each call wraps the bytes in a fresh stream starting at offset 0, so repeated readers
        // all see the whole body; without bytes the one stream is handed out, and whoever reads it
        // consumes it.
        return bytes != null ? new ByteArrayInputStream(bytes) : data;
    }

    @Nullable
    @Override
    public byte[] getDataBytes() {
        if (bytes == null && data != null) {
            // try-with-resources closes the stream after the copy; on IOException null is returned
            // and bytes stays null.
            try (InputStream in = data) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 8192-byte chunks, writing only the n bytes each read filled: a
                // 20000-byte body arrives as 8192 + 8192 + 3616.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }
        return bytes;
    }

    @Override
    public void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void setEncoding(@Nullable String encoding) {
        this.encoding = encoding;
    }

    @Override
    public void setResponseHeaders(@Nullable Map<String, String> headers) {
        this.responseHeaders = headers;
    }

    @Override
    public void setData(@Nullable InputStream data) {
        this.data = data;
        // Dropping the cached bytes keeps this new stream from being hidden by the bytes, which
        // getData would otherwise prefer.
        this.bytes = null;
    }

    @Override
    public void setData(@NotNull byte[] data) {
        this.bytes = data;
        // Dropping the stream leaves a single body source.
        this.data = null;
    }

    @Override
    public void setStatusCode(int statusCode) {
        // Only the code changes and reasonPhrase keeps its value, so setStatusCode(404) on a fresh
        // object pairs 404 with "OK".
        this.statusCode = statusCode;
    }

    @Override
    public void setStatusCodeAndReasonPhrase(int statusCode, @NotNull String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    @Nullable
    @Override
    public Object getTag() {
        return null;
    }
}
