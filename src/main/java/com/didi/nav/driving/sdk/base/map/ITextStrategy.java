/*
 * One-method hook that maps a source string to the text actually shown; both input and result are
 * declared non-null.
 */
package com.didi.nav.driving.sdk.base.map;

import org.jetbrains.annotations.NotNull;

/**
 * 可以实现此接口 自定义提示信息文本
 */
public interface ITextStrategy {
    @NotNull
    String transform(@NotNull String src);
}
