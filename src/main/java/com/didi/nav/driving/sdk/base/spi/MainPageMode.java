package com.didi.nav.driving.sdk.base.spi;

/**
 * 主页的 UI 模式
 */
public enum MainPageMode {
    /**
     * SelfDrivingBaseProvider.getMainPageMode returns one of these; UNKNOWN comes first.
     */
    UNKNOWN,
    PSNGER,
    PSNGER_V6X
}
