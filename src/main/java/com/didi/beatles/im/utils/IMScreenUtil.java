/*
 * Reads the screen width and height in pixels from the display metrics of a context's resources,
 * taken when the instance is made.
 */
package com.didi.beatles.im.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size of a context's display.
 */
public class IMScreenUtil {
    private final DisplayMetrics mMetrics;

    private IMScreenUtil(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Builds a new instance on each call, so the sizes come from the context passed at that
     * moment.
     */
    public static IMScreenUtil instance(Context context) {
        return new IMScreenUtil(context);
    }

    public int getScreenWidth() {
        return mMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return mMetrics.heightPixels;
    }
}
