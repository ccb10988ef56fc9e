package com.ali.security;

import java.util.concurrent.atomic.AtomicBoolean;

public class MinosSecurityLoad_a41093fd2813df72cdac224a44196485 {

    private static AtomicBoolean loading = new AtomicBoolean(false);

    // Skips the call if another load is already in progress.
    public static void loadNativeLibrary(String libName) {
        // Callers that lose the race return at once, possibly before the library has loaded.
        if(loading.compareAndSet(false, true)) {
            System.loadLibrary(libName);
            loading.set(false);
        }
    }
}
