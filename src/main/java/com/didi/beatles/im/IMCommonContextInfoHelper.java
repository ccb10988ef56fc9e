package com.didi.beatles.im;

import android.content.Context;

import com.didi.beatles.im.access.IMContext;

/**
 * The app-wide values the chat modules read, taken from the IMContext the engine was set up with.
 */
public class IMCommonContextInfoHelper {

    public static Context getContext() {
        return IMContextInfoHelper.getContext();
    }

    public static String getToken() {
        IMContext context = IMContextInfoHelper.getIMContext();
        return context == null ? "" : context.getToken();
    }

    public static long getUid() {
        return IMContextInfoHelper.getUid();
    }

    public static int getAppChannel() {
        IMContext context = IMContextInfoHelper.getIMContext();
        return context == null ? 0 : context.getAppChannel();
    }
}
