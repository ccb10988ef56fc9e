package com.didichuxing.dfbasesdk.http;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** JSON body of the security requests; keeps characters as they are (no HTML escaping). */
public class AccessSecurityGsonSerializer<T> extends AbstractSerializer<T> {

    @Override
    public InputStream serialize(T t) throws IOException {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(t);
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }
}
