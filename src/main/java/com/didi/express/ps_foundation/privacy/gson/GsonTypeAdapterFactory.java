/*
 * Gson factory that wraps the adapter Gson would otherwise use for a type. When a value fails to
 * parse, the wrapper consumes it from the stream and returns null, so the rest of the document
 * still parses. Writing goes straight to the wrapped adapter.
 */
package com.didi.express.ps_foundation.privacy.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory{

    @Override
    public <T> TypeAdapter <T> create (final Gson gson, final TypeToken <T> type) {
        // Passing this factory makes Gson return the next adapter in line rather than this one,
        // which would otherwise recurse.
        final TypeAdapter <T> delegate = gson.getDelegateAdapter ( this,type);
        return new   TypeAdapter<T>(){

            // Consumes the remaining tokens of a value that failed to parse so reading can go on
            public final void skipValue(JsonReader in) throws IOException {
                // hasNext is false at the end of the current array or object, so nothing is
                // consumed there.
                if ( !in.hasNext())
                    return;
                JsonToken token= in.peek();
                if (token == JsonToken.STRING) {
                    in.nextString();
                } else if (token == JsonToken.BEGIN_ARRAY) {
                    in.beginArray();
                    skipValue(in);
                    in.endArray();
                } else if (token == JsonToken.BEGIN_OBJECT) {
                    in.beginObject();
                    skipValue(in);
                    in.endObject();
                } else if (token == JsonToken.END_ARRAY) {
                    in.endArray();
                } else if (token == JsonToken.END_OBJECT) {
                    in.endObject();
                } else if (token == JsonToken.NUMBER) {
                    // Numbers are read as strings, so any numeric form is consumed without
                    // conversion.
                    in.nextString();
                } else if (token == JsonToken.BOOLEAN) {
                    in.nextBoolean();
                } else if (token == JsonToken.NAME) {
                    // A name is followed by its value, so both are consumed.
                    in.nextName();
                    skipValue(in);
                } else if (token == JsonToken.NULL) {
                    in.nextNull();
                }

            }


            // Any Throwable is caught. Example: an int field receiving {"a":1} fails at
            // BEGIN_OBJECT without consuming it; skipValue then reads the brace, the name a, the 1
            // and the closing brace, and null is returned.
            @Override
            public T read(JsonReader in) throws IOException {
                try {
                    return delegate.read(in);
                } catch (Throwable throwable) {
                    skipValue(in);
                    return null;
                }

            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write ( out, value );
            }
        };
    }
}
