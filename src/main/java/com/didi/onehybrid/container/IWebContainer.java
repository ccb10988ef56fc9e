package com.didi.onehybrid.container;

import android.app.Activity;

import com.didi.onehybrid.api.core.IWebView;

/**
 * What a bridge module may reach of the page that hosts it.
 */
public interface IWebContainer {

    Activity getActivity();

    IWebView getWebView();

    Object getExportModuleInstance(Class moduleClass);

    UpdateUIHandler getUpdateUIHandler();
}
