/*
 * Contract for a progress indicator: it supplies a view and that view's layout params, and accepts
 * progress, visibility and reset calls.
 */
package com.didi.onehybrid.api;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;

public interface IWebIndicator {

    void reset();

    void setProgress(int newProgress);

    @NotNull View getView();

    @NotNull ViewGroup.LayoutParams getViewLayoutParam();

    void setVisibility(int visibility);
}
