package com.didi.express.ps_foundation.webview;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Title bar the web container drives; getWebTitleBar must return a non-null view.
 */
public interface IWebTitleBar {
    @NotNull
    View getWebTitleBar();

    int getWebTitleBarVisibility();

    void setWebTitleBarVisibility(int v);

    /**
     * 设置标题栏padding
     */
    void setTitleBarPadding(int paddingLeftRight, int paddingTop);

    int getResourceIdFor(int id);

    void setActionClickListener(int action, @NotNull View.OnClickListener listener);
}
