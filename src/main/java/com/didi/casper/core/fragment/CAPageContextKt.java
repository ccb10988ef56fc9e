/*
 * Holds the key under which a page context is passed to a page.
 */
package com.didi.casper.core.fragment;

import org.jetbrains.annotations.NotNull;

/**
 * 页面传参的key
 */
public final class CAPageContextKt {
    public static final @NotNull String pageContextKey = "CAPageContextKey";
}
