/*
 * Reads the whole body and decodes it as UTF-8 regardless of any declared charset. The stream is
 * closed by Streams.readFully.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body as UTF-8 text.
 */
public class StringDeserializer implements Deserializer<String> {

    @Override
    public String deserialize(InputStream in) throws IOException {
        return new String(Streams.readFully(in), StandardCharsets.UTF_8);
    }
}
