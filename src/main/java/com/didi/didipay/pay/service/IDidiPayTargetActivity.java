/*
 * Empty interface: it declares no methods or constants.
 */
package com.didi.didipay.pay.service;

public interface IDidiPayTargetActivity {
}
