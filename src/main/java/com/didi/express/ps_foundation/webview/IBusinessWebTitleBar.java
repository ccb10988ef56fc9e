package com.didi.express.ps_foundation.webview;

import android.app.Activity;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Title bar of a web page, on top of IWebTitleBar. Parts are addressed by the ids of
 * IWebTitleBarKt: 16 title, 17 back, 18 close, 19 more, 20 right button.
 */
public interface IBusinessWebTitleBar extends IWebTitleBar {

    void setTitleName(@Nullable String title);

    @NotNull String getTitleName();

    boolean isHidden();

    void setPartVisibility(int which, int visibility);

    int getPartVisibility(int which);

    void setPartOnClickListener(int which, @NotNull View.OnClickListener listener);

    void showMoreButton(@NotNull View.OnClickListener listener);

    void hideMoreButton();

    /**
     * Slides the bar out when hide is true and back in otherwise. A bar that does not slide is
     * just hidden or shown.
     */
    default void slideBar(@Nullable Activity activity, boolean hide) {
        setWebTitleBarVisibility(hide ? View.GONE : View.VISIBLE);
    }

    default boolean isAnimating() {
        return false;
    }
}
