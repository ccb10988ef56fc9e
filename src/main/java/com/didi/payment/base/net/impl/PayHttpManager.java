package com.didi.payment.base.net.impl;

import android.content.Context;

import com.didi.payment.base.net.HttpConfig;

/**
 * Keeps the request settings the payment pages send with; they are given once at start.
 */
public class PayHttpManager {
    private static final PayHttpManager INSTANCE = new PayHttpManager();

    private Context context;
    private HttpConfig config;

    public static PayHttpManager getInstance() {
        return INSTANCE;
    }

    private PayHttpManager() {
    }

    public void init(Context context, HttpConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public HttpConfig getConfig() {
        return config;
    }
}
