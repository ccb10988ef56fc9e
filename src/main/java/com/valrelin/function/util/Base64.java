/*
 * Wraps android.util.Base64 in a shared instance. Encoding puts no line breaks in its output, and
 * decoding uses the DEFAULT flag.
 */
package com.valrelin.function.util;

/**
 * Base64 without line breaks.
 */
public class Base64 {

    private static final Base64 INSTANCE = new Base64();

    public static Base64 getInstance() {
        return INSTANCE;
    }

    public String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public byte[] decode(String text) {
        return decodeBytes(text);
    }

    /**
     * Package-visible so MFERSAUtil can call it directly; decode is the public route to it.
     */
    byte[] decodeBytes(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
