package com.didi.beatles.im.utils;

/**
 * Build-wide values of the chat.
 */
public class IMField {
    public static final boolean DEBUG = com.didi.beatles.im.BuildConfig.DEBUG;

    public static String getTag(String tag) {
        return "IM_" + tag;
    }
}
