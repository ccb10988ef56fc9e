/*
 * Translates numeric codes into DidipayErrorModel values and tests codes against a fixed set,
 * using two stateless switch statements.
 */
package com.didi.didipay.pay.constant;

import com.didi.didipay.pay.model.DidipayErrorModel;

public class DidipayErrorCodeUtils {
    /**
     * Several codes share a model, and any unlisted code falls back to ACCT_STATUS_ABNORMAL, so
     * 9999 and 1058 both give that model; 1122 and 1075 both give TRX_AMOUNT_SINGLE_EXCEED.
     */
    public static DidipayErrorModel getErrorModel(int code) {
        switch (code) {
            case 1122:
                return DidipayErrorModel.TRX_AMOUNT_SINGLE_EXCEED;
            case 1058:
            case 1302:
            case 1303:
                return DidipayErrorModel.ACCT_STATUS_ABNORMAL;
            case 1123:
            case 1076:
                return DidipayErrorModel.TRX_AMOUNT_DAY_EXCEED;
            case 1075:
                return DidipayErrorModel.TRX_AMOUNT_SINGLE_EXCEED;
            case 1077:
            case 1124:
                return DidipayErrorModel.TRX_AMOUNT_MONTH_EXCEED;
            default:
                return DidipayErrorModel.ACCT_STATUS_ABNORMAL;
        }
    }

    /**
     * Returns true only for 503 to 505 and 507 to 509; 506 falls through to the default branch and
     * returns false.
     */
    public static boolean exits(int code) {
        switch (code) {
            case 503:
            case 504:
            case 505:
            case 507:
            case 508:
            case 509:
                return true;
            case 506:
            default:
                return false;
        }
    }
}
