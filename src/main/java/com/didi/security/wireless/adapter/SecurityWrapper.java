package com.didi.security.wireless.adapter;

import android.content.Context;

/**
 * Front of the security SDK for the host app; holds the application context the adapters read.
 */
public class SecurityWrapper {

    public static volatile Context context;
}
