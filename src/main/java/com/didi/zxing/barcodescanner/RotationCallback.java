package com.didi.zxing.barcodescanner;

/**
 * Told the new display rotation when it changes.
 */
public interface RotationCallback {
    void onRotationChanged(int rotation);
}
