/*
 * Maps a URL string to a non-null rewritten URL string.
 */
package com.didi.onehybrid.business.interceptor;

import org.jetbrains.annotations.NotNull;

public interface LoadUrlInterceptor {
    @NotNull
    String rewriteUrl(@NotNull String url);
}
