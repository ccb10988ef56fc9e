/*
 * The four environments that IInit.init accepts to say which app variant is running.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

@Keep
public enum Xenv {
    PASSENGER,
    DRIVER,
    KFPASSENGER,// 客服
    BIKE
}
