package com.didi.cons.impl;

/**
 * The cashier's start hook, registered with the router under the alias "alias_cashier".
 */
public interface ICashierApplication {
}
