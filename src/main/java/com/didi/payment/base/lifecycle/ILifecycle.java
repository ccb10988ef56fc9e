package com.didi.payment.base.lifecycle;

/**
 * A page's appearance as its script hears of it.
 */
public interface ILifecycle {
    /** The page is about to be shown. */
    void willAppear();

    /** The page is gone. */
    void didComplete();
}
