/*
 * Sends the card scanner's tracking events through Omega. onScanStart also stores the current
 * wall-clock time in scanStartTime, overwriting it on each call, so the field holds only the
 * latest scan start.
 */
package com.didi.cardscan.util;

import com.didichuxing.omega.sdk.Omega;

/**
 * Tracking events of the card scanner: scan started, manual input chosen.
 */
public final class CardOcrOmegaUtil {

    public static final String EVENT_SCAN_START = "card_ocr_scan_start";
    public static final String EVENT_MANUAL_INPUT = "card_ocr_manual_input_ck";
    public static final CardOcrOmegaUtil INSTANCE = new CardOcrOmegaUtil();

    public long scanStartTime;

    public static CardOcrOmegaUtil getInstance() {
        return INSTANCE;
    }

    public void onScanStart() {
        scanStartTime = System.currentTimeMillis();
        Omega.trackEvent(EVENT_SCAN_START);
    }

    public void onManualInput() {
        Omega.trackEvent(EVENT_MANUAL_INPUT);
    }
}
