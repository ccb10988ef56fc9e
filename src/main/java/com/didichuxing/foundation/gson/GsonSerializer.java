/*
 * Writes any object as Gson's default JSON in UTF-8, fully in memory, and returns it as a readable
 * stream for a request body.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the object as JSON (UTF-8).
 */
public class GsonSerializer<T> extends AbstractSerializer<T> {

    private final Gson mGson = new Gson();

    @Override
    public InputStream serialize(T t) throws IOException {
        // A null object becomes the text null, because Gson writes null that way.
        return new ByteArrayInputStream(mGson.toJson(t).getBytes(StandardCharsets.UTF_8));
    }
}
