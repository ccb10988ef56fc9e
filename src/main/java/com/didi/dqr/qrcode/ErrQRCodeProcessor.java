package com.didi.dqr.qrcode;

import android.content.Context;

/**
 * Keeps track of the scanning session in which located-but-undecodable codes are collected:
 * start() opens it once for a context, stop() closes it.
 */
public class ErrQRCodeProcessor {

    public static final ErrQRCodeProcessor INSTANCE = new ErrQRCodeProcessor();

    public volatile Context context;
    public volatile boolean started;

    public static ErrQRCodeProcessor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        if (started || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        started = true;
    }

    public synchronized void stop() {
        started = false;
        context = null;
    }
}
