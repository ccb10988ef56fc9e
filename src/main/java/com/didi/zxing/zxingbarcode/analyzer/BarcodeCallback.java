package com.didi.zxing.zxingbarcode.analyzer;

/**
 * Receives a code the scanner decoded.
 */
public interface BarcodeCallback {
    void onResult(BarcodeResult result);
}
