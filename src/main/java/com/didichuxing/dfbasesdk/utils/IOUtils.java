package com.didichuxing.dfbasesdk.utils;

import java.io.Closeable;

/** Stream helpers. */
public class IOUtils {

    /** Closes c, ignoring null and any failure. */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
