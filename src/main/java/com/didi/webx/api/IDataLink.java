/*
 * Two data-link operations keyed by a page id: one reports a page exposure, the other returns a
 * formatted scheme string.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

import kotlin.DeprecationLevel;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IDataLink {
    void pageExposure(@NotNull String pagePoiId);

    @NotNull String formatPageScheme(@NotNull String pagePoiId);

    /**
     * DeprecationLevel.HIDDEN hides this method from Kotlin callers, but it remains an abstract
     * member that Java implementers must still provide.
     */
    @kotlin.Deprecated(
            level = DeprecationLevel.HIDDEN,
            message = "功能未实现，暂时隐藏此api"
    ) void setXpsidFromH5(@NotNull String xpsid);
}
