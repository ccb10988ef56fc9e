/*
 * Stream helpers. copyStream moves bytes in 8 KB chunks and reports success as a boolean.
 * closeQuietly closes any Closeable and swallows its IOException.
 */
package com.didi.onehybrid.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Copies all of in to out and closes out; false on an I/O error. */
    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // out is closed on both success and failure, but in is never closed here, so the
            // caller still owns it.
            closeQuietly(out);
        }
    }

    /**
     * null is accepted and ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
