/*
 * Turns a UTF-8 JSON response body into an object of the type given at construction, using Gson.
 * Parse errors come out as IOException, so callers handle a single exception type, and the stream
 * is closed whether parsing succeeds or fails.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.AbstractDeserializer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Reads JSON (UTF-8) into the given type.
 */
public class GsonDeserializer<T> extends AbstractDeserializer<T> {

    private final Gson mGson = new Gson();

    public GsonDeserializer(Type type) {
        super(type);
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        // Decoding is fixed to UTF-8, whatever charset the response declares.
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            return mGson.fromJson(reader, getType());
        } catch (JsonParseException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
    }
}
