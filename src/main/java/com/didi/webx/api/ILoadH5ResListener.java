/*
 * A callback for H5 resource loading. It receives a map of the cells that still failed, and the
 * map is never null.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Keep
public interface ILoadH5ResListener {

    void loadComplete(@NotNull Map<String, ? extends Object> leastFailedCells);
}
