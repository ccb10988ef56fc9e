package com.didi.didipay.pay.view;

/**
 * A pay page that fits its height to the bottom sheet when shown.
 */
public interface IResetHeight {

    void resetHeight();
}
