package com.didi.pay.app;

import com.didi.sdk.app.initialize.idle.DeferTask;

/**
 * The cashier's start task deferred until the app is idle.
 */
public class CashierDeferTask implements DeferTask {
}
