package com.didi.map.sdk.fullscreen.listener;

/** Whether the screen has a cutout (notch), as FullscreenUtils.checkCutout found it. */
public interface CheckCutoutListener {
    void onCheckCutout(boolean hasCutout);
}
