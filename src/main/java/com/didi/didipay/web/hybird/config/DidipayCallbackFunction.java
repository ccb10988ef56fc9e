package com.didi.didipay.web.hybird.config;

/**
 * Answers a call the pay page made through the pay bridge.
 */
public interface DidipayCallbackFunction {

    void onCallBack(Object... args);
}
