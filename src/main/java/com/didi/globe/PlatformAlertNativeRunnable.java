package com.didi.globe;

import androidx.annotation.Keep;

/**
 * Runnable whose body is implemented in native code; carries the alert title and message.
 */
@Keep
public final class PlatformAlertNativeRunnable implements Runnable {

    /**
     * The native run() takes no arguments; these fields are what this object carries for it.
     */
    final String title;
    final String message;

    public PlatformAlertNativeRunnable(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public native void run();
}
