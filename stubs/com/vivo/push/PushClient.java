// Stand-in for the vendor push SDK client (not served): reports itself unsupported on non-vendor devices.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient sInstance;
    private final Context context;
    private String regId;

    private PushClient(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) sInstance = new PushClient(context);
        return sInstance;
    }

    public void initialize() {}

    public boolean isSupport() { return false; }

    /**
     * Calls back 0 at once and sets regId to the package name, contacting no server.
     */
    public void turnOnPush(IPushActionListener listener) {
        regId = context.getPackageName();
        listener.onStateChanged(0);
    }

    public String getRegId() { return regId; }
}
