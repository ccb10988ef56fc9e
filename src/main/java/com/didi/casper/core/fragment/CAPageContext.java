/*
 * Holds the arguments passed to a page: a data map and a callback taking one value.
 */
package com.didi.casper.core.fragment;

import java.io.Serializable;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 *  页面传参
 */
public final class CAPageContext implements Serializable {
    private @Nullable Function1<Object, Unit> callback;
    private @Nullable Map<String, ? extends Object> data;

    public final  @Nullable Function1<Object, Unit> getCallback() {
        return this.callback;
    }

    public final  void setCallback(@Nullable Function1<Object, Unit> callback) {
        this.callback = callback;
    }

    /**
     * Unchecked cast from the wildcard map type; the map is returned as stored, without a copy.
     */
    public final @Nullable Map<String, Object> getData() {
        return (Map<String, Object>) this.data;
    }

    /**
     * Accepts a map with any value type; getData later exposes it as Map<String, Object>.
     */
    public final void setData( @Nullable Map<String, ? extends Object > data) {
        this.data = data;
    }
}
