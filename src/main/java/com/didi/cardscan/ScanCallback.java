package com.didi.cardscan;

import androidx.annotation.Keep;

/**
 * Receives the outcome of a card scan.
 */
@Keep
public interface ScanCallback {
    void onScanResult(CardScanResult result);
}
