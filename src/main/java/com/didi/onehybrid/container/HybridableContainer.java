package com.didi.onehybrid.container;

import android.app.Activity;

/**
 * The older form of {@link IWebContainer}, handing modules a {@link FusionWebView}.
 */
public interface HybridableContainer {

    Activity getActivity();

    FusionWebView getWebView();

    Object getExportModuleInstance(Class moduleClass);

    UpdateUIHandler getUpdateUIHandler();
}
