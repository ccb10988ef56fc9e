/*
 * Tells the hybrid container which resource requests may be intercepted, leaving each decision to
 * FusionCacheInterceptFilter's check on the possibly null URL.
 */
package com.didi.express.ps_foundation.fusionbridge.init;

import com.didi.express.ps_foundation.fusionbridge.FusionCacheInterceptFilter;
import com.didi.onehybrid.ResourceSetting;
import com.didi.onehybrid.api.core.IWebView;

import org.jetbrains.annotations.Nullable;

public class DidiResourceSetting extends ResourceSetting {
    @Override
    public boolean canIntercept(@Nullable IWebView iWebView, @Nullable String url) {
        return FusionCacheInterceptFilter.INSTANCE.isAllowed(url);
    }
}
