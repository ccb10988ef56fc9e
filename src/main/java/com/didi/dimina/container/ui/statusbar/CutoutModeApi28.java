package com.didi.dimina.container.ui.statusbar;

import android.view.WindowManager;

import androidx.annotation.RequiresApi;

/**
 * Display-cutout helper of the status bar code (API 28+).
 */
@RequiresApi(28)
public final class CutoutModeApi28 {

    private CutoutModeApi28() {
    }

    /**
     * Sets how the window lays out around a display cutout.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
