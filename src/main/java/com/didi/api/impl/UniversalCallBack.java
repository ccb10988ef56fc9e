/*
 * Callback contract with two no-argument notifications: one for success and one for cancellation.
 */
package com.didi.api.impl;

public interface UniversalCallBack {
    void onSuccess();
    void onCancel();
}
