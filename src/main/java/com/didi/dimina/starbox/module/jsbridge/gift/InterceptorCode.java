/*
 * Source-only annotation holding three integer code constants; it is discarded at compile time.
 */
package com.didi.dimina.starbox.module.jsbridge.gift;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InterceptorCode {
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
}
