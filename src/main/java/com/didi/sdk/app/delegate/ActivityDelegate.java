/*
 * Holds the BizInfo of the business it serves, null until setBizInfo runs. The lifecycle hooks
 * receive the activity, except onNewIntent and onWindowFocusChanged, which get only the intent or
 * the focus flag.
 */
package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.home.model.BizInfo;

/**
 * A business module's part in the host activity's lifecycle. Every callback does nothing unless
 * overridden.
 */
public abstract class ActivityDelegate {

    private BizInfo bizInfo;

    public BizInfo getBizInfo() {
        return bizInfo;
    }

    public void setBizInfo(BizInfo bizInfo) {
        this.bizInfo = bizInfo;
    }

    public void onPreCreate(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
