package com.didi.util;

/**
 * Decoder a QR scanner uses.
 */
public enum QRCodeMode {
    ZXING
}
