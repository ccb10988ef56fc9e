package com.didi.util;

import com.didi.zxing.barcodescanner.SourceData;

/**
 * Told the outcome of each decoded scanner frame; providers are found through the SPI service
 * loader.
 */
public interface ScanResultObserver {

    /**
     * @param finishTime when decoding finished (elapsed-realtime ms)
     * @param time       ms since scanning started
     */
    void onSuccess(long finishTime, long time, SourceData sourceData);

    void onFailure(long finishTime, long time, SourceData sourceData);

    /** Scanning stopped. */
    void onCancel();
}
