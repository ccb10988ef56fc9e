package com.didi.commoninterfacelib.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * A web page's proxy, registered as a service provider: the intent that opens the page carries
 * its class name as the "proxy_class" extra, by which the page picks this proxy among the
 * registered ones. Each hook does nothing unless a proxy overrides it.
 */
public abstract class AbsPlatformWebPageProxy extends Intent implements IPlatformWebPageProxy {

    public static final String EXTRA_PROXY_CLASS = "proxy_class";

    public AbsPlatformWebPageProxy() {
        putExtra(EXTRA_PROXY_CLASS, getClass().getName());
    }

    @Override
    public HashMap<String, JsExeCallBack> getJsFunctions() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAttach(Activity activity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onReStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
