package com.didi.cons.cons;

/**
 * Values shared by the pay API and the cashier pages.
 */
public class UniversalParam {
    /**
     * Trace payload built by UniversalPayAPI.traceColor: secret key, data, the length of one
     * encoded colour and the encoded colours.
     */
    public static String traceData;
}
