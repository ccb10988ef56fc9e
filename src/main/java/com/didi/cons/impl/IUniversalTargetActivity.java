package com.didi.cons.impl;

/**
 * Marker of the cashier pages registered with the router (keys CASHIER_PAYMENT_ACTIVITY,
 * CASHIER_PREPAY_ACTIVITY, CASHIER_DISPATCH_ACTIVITY); each exposes a public closeActivity method.
 */
public interface IUniversalTargetActivity {
}
