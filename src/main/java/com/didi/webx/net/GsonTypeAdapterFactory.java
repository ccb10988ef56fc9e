/*
 * Wraps the adapter Gson would otherwise use for each type so that a failed read returns null
 * instead of throwing. create asks Gson for the next adapter in its chain, skipping this factory.
 * It returns one that passes writes straight through and guards only reads.
 */
package com.didi.webx.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class GsonTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            /**
             * 不匹配的类型将会在这被捕获, 并会返回一个null值
             */
            @Override
            public T read(JsonReader in) throws IOException {
                try {
                    // Catches Throwable, not just IOException, so errors from type mismatches
                    // inside the delegate also end in null.
                    return delegate.read(in);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // After a failure the reader skips the next field name or value, if one
                    // remains, before null is returned.
                    if (in.hasNext()) {
                        if (in.peek() == JsonToken.NAME) {
                            in.nextName();
                        } else {
                            in.skipValue();
                        }
                    }
                    return null;
                }
            }
        };
    }
}
