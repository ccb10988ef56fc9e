package com.didi.didipay.pay.listenter;

/**
 * What every pay page can ask of its presenter.
 */
public interface BaseViewCallback {

    void onClose();
}
