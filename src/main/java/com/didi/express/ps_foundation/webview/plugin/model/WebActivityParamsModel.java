/*
 * Carries what a plugin needs when it is created: the hosting WebActivity, its Intent, the
 * JavascriptBridge and the saved-state Bundle. The fields are public and also have setters, so any
 * holder of the model can swap a reference, and every later reader of the same object sees the
 * change.
 */
package com.didi.express.ps_foundation.webview.plugin.model;

import android.content.Intent;
import android.os.Bundle;

import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.jsbridge.JavascriptBridge;

public class WebActivityParamsModel {

    public WebActivity activity;
    public Intent intent;
    public JavascriptBridge bridge;
    public Bundle bundle;

    public WebActivityParamsModel(JavascriptBridge bridge,WebActivity activity, Intent intent, Bundle savedInstanceState) {
        this.bridge = bridge;
        this.activity = activity;
        this.intent = intent;
        // bundle holds the saved-state argument, not the intent's extras, and nothing here stops
        // it from being null when there is no saved state.
        this.bundle = savedInstanceState;
    }

    public WebActivity getActivity() {
        return activity;
    }

    public Intent getIntent() {
        return intent;
    }

    public JavascriptBridge getBridge() {
        return bridge;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setActivity(WebActivity activity) {
        this.activity = activity;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setBridge(JavascriptBridge bridge) {
        this.bridge = bridge;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

}
