/*
 * Callback contract that receives a page URL and its headers, either of which may be null.
 */
package com.didi.express.ps_foundation.fusionbridge;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface IFusionLoadEventListener {
    void onLoadEvent(@Nullable String url, @Nullable Map<String,String> header);
}
