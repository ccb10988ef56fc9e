/*
 * Single-method strategy that turns a non-null input string into a non-null output string.
 */
package com.sdk.address.address.confirm.search.page.map;

import org.jetbrains.annotations.NotNull;

public interface ITextStrategy {

    /**
     * 对输入文本按照策略进行处理
     */
    @NotNull
    String apply(@NotNull String text);
}
