/*
 * Returns the whole body as bytes. Streams.readFully closes the stream afterwards, and a null
 * stream yields an empty array.
 */
package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body as raw bytes.
 */
public class ByteArrayDeserializer implements Deserializer<byte[]> {

    @Override
    public byte[] deserialize(InputStream in) throws IOException {
        return Streams.readFully(in);
    }
}
