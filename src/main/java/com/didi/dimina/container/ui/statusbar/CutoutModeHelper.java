package com.didi.dimina.container.ui.statusbar;

import android.os.Build;
import android.view.WindowManager;

/**
 * Sets a window's display-cutout layout mode where the platform has one.
 */
public class CutoutModeHelper {

    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= 28) {
            CutoutModeApi28.setLayoutInDisplayCutoutMode(params, mode);
        }
    }
}
