package com.didichuxing.diface.biz.bioassay.fpp.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size in pixels: e is its width, f its height. */
public class Screen {
    public static int e;
    public static int f;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        e = metrics.widthPixels;
        f = metrics.heightPixels;
    }
}
