/*
 * Declares the one-method callback that receives a result map, which may be null.
 */
package com.didi.casper.core.base.protocol;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface CAResponseCallback {
    /**
     * 回调方法结果
     * @param data 结果
     */
    void onResult(@Nullable Map<String, ?> data);
}
