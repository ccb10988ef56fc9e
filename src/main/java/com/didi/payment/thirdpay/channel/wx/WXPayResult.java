package com.didi.payment.thirdpay.channel.wx;

/** WeChat's answer: errCode 0 is success; data carries what the mini program handed back. */
public class WXPayResult {
    public int errCode;
    public String errStr;
    public String data;

    public WXPayResult(int errCode, String errStr, String data) {
        this.errCode = errCode;
        this.errStr = errStr;
        this.data = data;
    }
}
