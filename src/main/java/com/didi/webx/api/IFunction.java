/*
 * Adds and removes ILoadH5ResListener instances, which receive a map of failed cells once loading
 * finishes.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IFunction {

    void addLaunchLoadH5ResListener(@NotNull ILoadH5ResListener listener);

    void removeLaunchLoadH5ResListener(@NotNull ILoadH5ResListener l);

}
