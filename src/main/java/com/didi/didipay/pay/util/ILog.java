package com.didi.didipay.pay.util;

/**
 * Log output the host may install through DidipayAPI.setLogger.
 */
public interface ILog {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
