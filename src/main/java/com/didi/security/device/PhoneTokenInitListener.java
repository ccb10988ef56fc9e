package com.didi.security.device;

/**
 * Told the outcome of PhoneTokenManager.init (its CODE_ constants).
 */
public interface PhoneTokenInitListener {
    void onInitResult(int code);
}
