package com.didi.beatles.im.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class IMRTLUtils {
    /** Whether the current language is written right to left. */
    public static boolean isRTLLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
