package com.didi.didipay.pay.view;

/**
 * Told when the result page is done.
 */
public interface IResultView {

    void close();
}
