package com.sdk.poibase.util;

/**
 * Which backend a POI request targets; chosen by GlobalUtils.getApiType.
 */
public enum ApiType {

    // 国际版
    TRANSNATIONAL,
    // 国内版
    DOMESTIC,
    // 既请求国际版也请求国内版
    TRANSNATIONAL_AND_DOMESTIC
}
