package com.didi.onehybrid.jsbridge;

/**
 * Hands a native module's answer back to the page that called it.
 */
public interface CallbackFunction {

    void onCallBack(Object... args);
}
