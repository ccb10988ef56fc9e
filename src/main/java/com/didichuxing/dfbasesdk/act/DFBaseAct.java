package com.didichuxing.dfbasesdk.act;

import android.os.Bundle;
import android.view.WindowManager;

/** Security page with an optional title (getTitleResId, 0 for none) and an optional full-screen window. */
public abstract class DFBaseAct extends DiSafetyBaseActivity {

    public boolean isFullScreen() {
        return false;
    }

    public int getTitleResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (getTitleResId() != 0) {
            setTitle(getTitleResId());
        }
    }
}
