/*
 * Read access to library parameters: network, enter and share parameter maps, root and
 * entry-channel strings, and per-trace H5 resource maps. clearH5Res drops the stored resources.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IWebxParams {

    @NotNull Map<String, String> getWebxNetParams();

    @NotNull String getXpsidRoot();

    @NotNull String getEnterDchn();

    @NotNull Map<String, String> getEnterParams();


    @NotNull Map<String, Object> getH5ResParams(@NotNull String traceId);

    void clearH5Res();

    @NotNull Map<String, String> getWebxShareParams();
}
