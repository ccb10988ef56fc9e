package com.didi.security.wireless.adapter;

import android.content.Context;

/**
 * Front of the security SDK for the host app; holds the application context the adapters read.
 */
public class SecurityWrapper {

    public static volatile Context context;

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
