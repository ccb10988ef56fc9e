/*
 * Declares eight one-way toast calls, each taking a single text string and returning nothing, so a
 * caller gets no signal back about what was displayed.
 */
package com.didi.nav.driving.sdk.base.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * Toast提示，通过spi实现。
 */
@ServiceProviderInterface
public interface SelfDrivingToastProvider {

    void showToast(String text);

    void showLongToast(String text);

    void showWarningToast(String text);

    void showErrorToast(String errorMsg);

    void showSuccessToast(String success);

    void showInfoToast(String info);

    void showTipToast(String tip);

    void showDebugToast(String msg);
}
