// Stand-in for the ShadowHook inline-hook engine (native; not on Maven Central): there is no native
// engine here, so init reports that it could not start.
package com.bytedance.shadowhook;

public final class ShadowHook {

    /** Init failed: the native engine is not present. */
    public static final int ERRNO_INIT_FAILED = 1;

    private ShadowHook() {
    }

    public static int init() {
        return ERRNO_INIT_FAILED;
    }
}
