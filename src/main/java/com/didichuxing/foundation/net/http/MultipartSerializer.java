package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.io.AbstractSerializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Writes a parameter map as multipart/form-data: File and byte[] values become file parts, the rest
 * text fields. {@link #getContentType()} carries the boundary of the last body written.
 */
public class MultipartSerializer extends AbstractSerializer<Map<String, Object>> {

    private MultipartBody mLast;

    @Override
    public InputStream serialize(Map<String, Object> params) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                if (v == null) {
                    continue;
                }
                if (v instanceof File) {
                    builder.addPart(e.getKey(), (File) v);
                } else if (v instanceof byte[]) {
                    builder.addPart(e.getKey(), (byte[]) v);
                } else {
                    builder.addPart(e.getKey(), String.valueOf(v));
                }
            }
        }
        mLast = builder.build();
        return mLast.getContent();
    }

    /** Content type with the boundary of the last serialized body. */
    public String getContentType() {
        return mLast == null ? "multipart/form-data" : mLast.getContentType().toString();
    }
}
