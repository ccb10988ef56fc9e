package com.didi.onehybrid.container;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * An activity that hosts a page: modules reach it through the page's web view.
 */
public abstract class BaseHybridableActivity extends FragmentActivity implements HybridableContainer {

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
}
