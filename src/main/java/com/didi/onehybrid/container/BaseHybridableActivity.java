package com.didi.onehybrid.container;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * An activity that hosts a page: modules reach it through the page's web view, and the page's UI
 * requests (title, ...) come to its updateUI.
 */
public abstract class BaseHybridableActivity extends FragmentActivity implements HybridableContainer, UpdateUIHandler {

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object getExportModuleInstance(Class moduleClass) {
        FusionWebView webView = getWebView();
        return webView == null ? null : webView.getExportModuleInstance(moduleClass);
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        FusionWebView webView = getWebView();
        return webView == null ? null : webView.getUpdateUIHandler();
    }

    /** "title" (the page's title) becomes the activity's title; subclasses handle their own targets. */
    @Override
    public void updateUI(String target, Object... params) {
        if ("title".equals(target) && params != null && params.length > 0 && params[0] instanceof CharSequence) {
            setTitle((CharSequence) params[0]);
        }
    }
}
