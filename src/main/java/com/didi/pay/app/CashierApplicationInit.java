package com.didi.pay.app;

import com.didi.cons.impl.ICashierApplication;

/**
 * The cashier's start hook, served by the router under the alias "alias_cashier".
 */
public class CashierApplicationInit implements ICashierApplication {
}
