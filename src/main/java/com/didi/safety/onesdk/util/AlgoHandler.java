package com.didi.safety.onesdk.util;

import android.os.Handler;
import android.os.HandlerThread;

/** The one background thread the frame analysis runs on, started on first use. */
public final class AlgoHandler {

    private static Handler handler;

    private AlgoHandler() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("onesdk-algo");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
