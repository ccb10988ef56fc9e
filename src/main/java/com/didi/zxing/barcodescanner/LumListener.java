package com.didi.zxing.barcodescanner;

/**
 * Told the average brightness (0..255) of preview frames.
 */
public interface LumListener {
    void onLumChanged(int lum);
}
