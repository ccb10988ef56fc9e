/*
 * Activity contract whose single default method answers true unless an implementation overrides
 * it.
 */
package com.didi.map.lib.activity;

public interface IDolphinActivity {

    /**
     * 是否应该拦截返回按键
     */
    default boolean shouldHandleBack() {
        return true;
    }
}
