/*
 * Speech callbacks: start, cancel and progress carry a request id, error carries a code, and
 * finish carries nothing.
 */
package com.didi.nav.driving.sdk.base.spi;

public interface SelfDrivingTtsListener {
    void onStartSpeak(String requestId);

    void onFinish();

    void onError(String errorCode);

    void onCancel(String requestId);

    void onProgress(String requestId);
}
