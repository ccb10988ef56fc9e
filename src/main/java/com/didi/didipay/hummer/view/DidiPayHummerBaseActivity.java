package com.didi.didipay.hummer.view;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrelin.hummer.container.activity.MFEHummerMaitActivity;

/**
 * Base of the pay SDK's Hummer pages: a packaged Hummer page drawn over a transparent status bar.
 */
public abstract class DidiPayHummerBaseActivity extends MFEHummerMaitActivity {

    /** Lets the page draw under a transparent status bar. */
    public void setStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
