/*
 * Holds two integer codes, one request code and one result code, written in hexadecimal.
 */
package com.didi.didipay.pay.constant;

public class DidipayBizCode {
    public static final int REQUEST_CODE_BINGCARD_AND_PAY = 0x1103;
    //定义错误码
    public static final int RESULT_CODE_MONEY_NOT_ENOUGH = 0x3003;
}
