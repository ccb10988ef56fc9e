/*
 * Answers whether a network connection is available by asking the foundation library's
 * NetworkUtil.
 */
package com.didi.sdk.util;

import android.content.Context;

import com.didichuxing.foundation.util.NetworkUtil;

/**
 * Network state.
 */
public final class NetUtil {

    private NetUtil() {
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtil.isAvailable(context);
    }
}
