package com.didi.dimina.container.bridge.base;

/**
 * Callback handed to a bridge method; the JS side receives the arguments.
 */
public interface CallbackFunction {
    void onCallBack(Object... args);
}
