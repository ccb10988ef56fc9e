/*
 * Host business type, logged by ordinal in SelfDrivingProvider: DEFAULT is 0, DRIVER 1 and
 * PASSENGER 2.
 */
package com.didi.nav.driving.sdk.base.spi;

public enum AppType {
    /**
     * 默认情况（未知）
     */
    DEFAULT,

    /**
     * 司机业务
     */
    DRIVER,

    /**
     * 乘客业务
     */
    PASSENGER
}
