/*
 * Defines a chain-style hook for serving cached web resources. An implementation's intercept
 * receives a Chain, which exposes the current cache request and a proceed method that takes a
 * request and yields a resource or null. The older shouldInterceptRequest entry point is kept with
 * a deprecation warning.
 */
package com.didi.onehybrid.business.function.cache;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.wrapper.IWebResourceRequest;
import com.didi.onehybrid.api.wrapper.IWebResourceResponse;
import com.didi.onehybrid.business.function.cache.resource.ICacheRequest;
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource;

import kotlin.DeprecationLevel;
import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WebResourceInterceptor {
    @kotlin.Deprecated(message = "replace with intercept(chain: Chain): IWebResourceResponse", replaceWith = @ReplaceWith(imports = {}, expression = "intercept(chain: Chain)"), level = DeprecationLevel.WARNING)
    @Nullable
    default IWebResourceResponse shouldInterceptRequest(@Nullable IWebView view, @Nullable IWebResourceRequest request) {
        // Delegates to DefaultImpls, which returns null, so unless an implementation overrides
        // this, the legacy path never supplies a response.
        return DefaultImpls.shouldInterceptRequest(this, view, request);
    }

    @Nullable
    ICacheWebResource intercept(@NotNull WebResourceInterceptor.Chain chain);

    public interface Chain {
        @NotNull
        ICacheRequest request();

        @Nullable
        ICacheWebResource proceed(@NotNull ICacheRequest request) throws Exception;
    }

    final class DefaultImpls {
        @kotlin.Deprecated(
            message = "replace with intercept(chain: Chain): IWebResourceResponse",
            replaceWith = @ReplaceWith(
                expression = "intercept(chain: Chain)",
                imports = {}
            ),
            level = DeprecationLevel.WARNING
        )
        @Nullable
        public static IWebResourceResponse shouldInterceptRequest(WebResourceInterceptor interceptor, @Nullable IWebView view, @Nullable IWebResourceRequest request) {
            // The view and request arguments are ignored here.
            return null;
        }
    }
}
