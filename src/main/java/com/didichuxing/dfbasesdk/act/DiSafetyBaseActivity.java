package com.didichuxing.dfbasesdk.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.dfbasesdk.utils.BusUtils;

/**
 * Base page of the security SDKs: reads its intent (initData / readIntentExtras), shows its
 * layout (getLayoutId / getLayoutResId) and builds the rest itself (useCustomLayout,
 * initContentView) and wires it (initView / bindViews), joins the event bus while it lives when
 * registerBus says so, and lets the page handle back first (handleBackPressed / handleBackKey).
 * Pages of both SDK generations use one name or the other of each hook.
 */
public abstract class DiSafetyBaseActivity extends FragmentActivity {

    public boolean busRegistered;

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public void initData(Intent intent) {
        readIntentExtras(intent);
    }

    public void readIntentExtras(Intent intent) {
    }

    public void initView() {
        bindViews();
    }

    public void bindViews() {
    }

    /** True for a page that builds more of its content itself (initContentView) after its layout. */
    public boolean useCustomLayout() {
        return false;
    }

    public void initContentView() {
    }

    public boolean registerBus() {
        return false;
    }

    /** Sets the page up once its layout is shown, before initView. */
    public void setupWindow() {
    }

    /** Hides the status and navigation bars (full-screen camera pages). */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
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
        return handleBackKey();
    }

    public boolean handleBackKey() {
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
        if (useCustomLayout()) {
            initContentView();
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
