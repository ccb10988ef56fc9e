/*
 * XORs each byte of data with the mask byte at the same index modulo the mask length. Applying it
 * twice with the same mask restores the data.
 */
package com.didi.security.utils;

/**
 * XOR of data with a repeating mask.
 */
public class XorUtils {

    public static byte[] xor(byte[] data, byte[] mask) {
        // These inputs return data itself, not a copy.
        if (data == null || mask == null || mask.length == 0) {
            return data;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ mask[i % mask.length]);
        }
        return out;
    }
}
