package com.didi.map.sdk.fullscreen.listener;

import android.graphics.Rect;

/** The cutout's rectangle on Android P and later, or null when there is none. */
public interface GetPCutoutRectListener {
    void onGetCutoutRect(Rect rect);
}
