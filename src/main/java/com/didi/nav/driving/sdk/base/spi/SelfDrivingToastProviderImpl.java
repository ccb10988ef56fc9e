/*
 * Implements all eight toast calls with empty bodies, so each returns at once and shows nothing
 * for any text, null included.
 */
package com.didi.nav.driving.sdk.base.spi;

/**
 * Package-private, so it can be named only from this package even though its constructor is
 * public.
 */
class SelfDrivingToastProviderImpl implements SelfDrivingToastProvider {

    public SelfDrivingToastProviderImpl() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLongToast(String msg) {

    }

    @Override
    public void showWarningToast(String msg) {

    }

    @Override
    public void showErrorToast(String msg) {

    }

    @Override
    public void showSuccessToast(String msg) {

    }

    @Override
    public void showInfoToast(String msg) {

    }

    @Override
    public void showTipToast(String msg) {

    }

    @Override
    public void showDebugToast(String msg) {

    }
}
