/*
 * A page exposes the ILifecycle through which its script hears of appearance.
 */
package com.didi.payment.base.lifecycle;

public interface LifecycleOwner {
    ILifecycle getILifecycle();
}
