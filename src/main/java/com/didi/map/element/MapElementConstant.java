/*
 * Language tag strings for Simplified Chinese and US English.
 */
package com.didi.map.element;

public class MapElementConstant {

    public static final String LANGUAGE_ZH_CN = "zh-CN";
    public static final String LANGUAGE_EN_US = "en-US";
}
