/*
 * Exposes a title bar's view and reads or sets its visibility as an int.
 */
package com.didi.express.ps_foundation.webview;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface IWebTitleBar {
    @NotNull
    View getWebTitleBar();

    int getWebTitleBarVisibility();

    void setWebTitleBarVisibility(int v);
}
