package com.didi.express.ps_foundation.webview;

import android.app.Activity;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Title bar with a right action, title text and back button, on top of IWebTitleBar.
 */
public interface IBusinessWebTitleBar extends IWebTitleBar {

    void setRightClickListener(@NotNull View.OnClickListener listener);

    void setTitleName(@Nullable String title);

    @NotNull String getTitleName();

    void initTitleBar(@Nullable Activity activity, boolean hasContent);

    boolean isTitleBarShown();

    boolean hasBackButton();

    void resetTitleBar();
}
