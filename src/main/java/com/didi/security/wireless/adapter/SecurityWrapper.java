package com.didi.security.wireless.adapter;

import android.content.Context;

/**
 * Front of the security SDK for the host app; holds the application context the adapters read.
 */
public class SecurityWrapper {

    public static volatile Context context;

    /** User mode: COM once the user has agreed to full data use, UNCOM before. */
    public enum uMode { COM, UNCOM }

    public static volatile uMode userMode = uMode.UNCOM;
    public static volatile ISecurityInfo securityInfo;

    public static void setUserMode(Context ctx, uMode mode) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        userMode = mode;
    }

    /** Starts the SDK for the app: keeps the context and the user source, reports code 0. */
    public static void init(Context ctx, ISecurityInfo info) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        securityInfo = info;
        if (info != null) {
            info.onInit(0);
        }
    }

    /**
     * The app's secret for the given key name: made at random on first use and kept for this
     * install, so the same name always gives the same secret.
     */
    public static synchronized String getSecretKey(String name) {
        if (context == null) {
            throw new IllegalStateException("SecurityWrapper has no context");
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("security_wrapper_keys", Context.MODE_PRIVATE);
        String secret = prefs.getString(name, null);
        if (secret == null) {
            byte[] bytes = new byte[32];
            new java.security.SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            secret = hex.toString();
            prefs.edit().putString(name, secret).commit();
        }
        return secret;
    }
}
