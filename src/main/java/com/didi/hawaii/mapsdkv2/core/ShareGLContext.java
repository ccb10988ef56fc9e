package com.didi.hawaii.mapsdkv2.core;

import com.didichuxing.apollo.sdk.Apollo;

/** Whether maps share one GL context (a remote switch); then the engine is released with the context. */
public final class ShareGLContext {
    private ShareGLContext() {
    }

    public static boolean isEnabled() {
        return Apollo.getToggle("hawaii_share_gl_context").allow();
    }
}
