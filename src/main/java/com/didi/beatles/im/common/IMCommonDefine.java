/*
 * Holds a shared business identifier constant for the IM code.
 */
package com.didi.beatles.im.common;

public class IMCommonDefine {
    public static final int BTS_BusinessId = 259;
}
