package com.didi.cardscan.util;

import android.content.Context;

/**
 * Device measures for the scan screen. getStatusBarHeight() is the status bar height in px (0 when unknown).
 */
public final class CardOcrDeviceUtl {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
