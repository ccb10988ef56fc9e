package com.ali.security;

import java.util.concurrent.atomic.AtomicBoolean;

public class MinosSecurityLoad_a41093fd2813df72cdac224a44196485 {

    private static AtomicBoolean loading = new AtomicBoolean(false);

    // Waits for any load already in progress, then loads the library.
    public static synchronized void loadNativeLibrary(String libName) {
        // Callers wait their turn, so the library is loaded before the call returns.
        if(loading.compareAndSet(false, true)) {
            try {
                System.loadLibrary(libName);
            } finally {
                loading.set(false);
            }
        }
    }
}
