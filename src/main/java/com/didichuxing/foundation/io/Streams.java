/*
 * Reads streams and readers to their end into memory and closes them quietly. readFully closes its
 * input even when reading throws, while readFullyNoClose leaves closing to the caller.
 */
package com.didichuxing.foundation.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Stream helpers.
 */
public final class Streams {

    private Streams() {
    }

    /** Reads the whole stream and closes it. */
    public static byte[] readFully(InputStream in) throws IOException {
        try {
            return readFullyNoClose(in);
        } finally {
            closeQuietly(in);
        }
    }

    /** Reads the whole stream and leaves it open. */
    public static byte[] readFullyNoClose(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream counts as empty: the result is a zero-length array, not an exception.
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        int n;
        // A read returning -1 marks the end of the stream; a return of 0 just loops again.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads all characters and closes the reader. */
    public static String readFully(Reader reader) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            // The reader is closed in finally, so it is also closed on failure. A close error is
            // swallowed and never hides the result or the read exception.
            closeQuietly(reader);
        }
    }

    /**
     * Null is ignored and an IOException from close is dropped, which makes this usable inside
     * finally blocks.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
