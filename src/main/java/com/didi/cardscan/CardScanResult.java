/*
 * Result object delivered to ScanCallback. resultCode holds one of the RESULT_ constants; the
 * error path in DidiCardScanner sets only resultCode, leaving cardNumber null and both expiry
 * fields 0.
 */
package com.didi.cardscan;

import androidx.annotation.Keep;

@Keep
public class CardScanResult {

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_NO_CAMERA_PERMISSION = 2;
    public static final int RESULT_OPEN_CAMERA_ERROR = 3;
    public static final int RESULT_CONTEXT_NULL = 4;

    public int resultCode;

    public String cardNumber;

    public int expiryMonth = 0;
    public int expiryYear = 0;

}
