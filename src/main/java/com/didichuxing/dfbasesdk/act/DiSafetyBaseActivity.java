package com.didichuxing.dfbasesdk.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.dfbasesdk.utils.BusUtils;

/**
 * Base page of the security SDKs: reads its intent (initData), shows its layout (getLayoutId)
 * and wires it (initView), joins the event bus while it lives when registerBus says so, and lets
 * the page handle back first (handleBackPressed).
 */
public abstract class DiSafetyBaseActivity extends FragmentActivity {

    public boolean busRegistered;

    public abstract int getLayoutId();

    public void initData(Intent intent) {
    }

    public void initView() {
    }

    public boolean registerBus() {
        return false;
    }

    /** Sets the page up once its layout is shown, before initView. */
    public void setupWindow() {
    }

    /** True for a page shown in landscape. */
    public boolean isLandscape() {
        return false;
    }

    /** Status bar colour of the page; 0 leaves the theme's. */
    public int getStatusBarColor() {
        return 0;
    }

    /** True when the page has handled back itself. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getIntent() != null ? getIntent() : new Intent());
        setRequestedOrientation(isLandscape() ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int layout = getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        setupWindow();
        if (getStatusBarColor() != 0) {
            getWindow().setStatusBarColor(getStatusBarColor());
        }
        initView();
        if (registerBus()) {
            BusUtils.register(this);
            busRegistered = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (busRegistered) {
            BusUtils.unregister(this);
            busRegistered = false;
        }
        super.onDestroy();
    }
}
