/*
 * Reads the system display's pixel width and height once, at class load; later rotations do not
 * update them.
 */
package com.didichuxing.diface.biz.bioassay.fpp.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size in pixels. */
public class Screen {
    public static int width;
    public static int height;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
