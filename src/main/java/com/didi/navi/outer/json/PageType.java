/*
 * Page a route request comes from: unknown, pickup waiting, on the way or heat map; Builder
 * defaults to UNKNOWN.
 */
package com.didi.navi.outer.json;

import androidx.annotation.Keep;

@Keep
public enum PageType {
    /**
     * 未知
     */
    UNKNOWN,
    /**
     * 接驾
     */
    PICK_WAIT,
    /**
     * 送驾
     */
    ON_THE_WAY,
    /**
     * 热力图
     */
    HEAT_MAP
}
