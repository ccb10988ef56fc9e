/*
 * attach adds an indeterminate ProgressBar marked with TAG_LOADING, and detach removes it. The tag
 * is the only link between the two calls, so repeated attach calls add nothing and detach does
 * nothing when no spinner exists.
 */
package com.didi.map.sdk.assistant.ui.loading;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a loading indicator in the voice view's parent while the assistant thinks about a
 * question, one per parent.
 */
public class LoadingViewAttachHelper {

    public static final String TAG_LOADING = "ddvoice_loading";

    public static void attach(ViewGroup parent) {
        // findViewWithTag also searches the parent's descendants, so a tagged view anywhere below
        // the parent blocks a second spinner.
        if (parent == null || parent.findViewWithTag(TAG_LOADING) != null) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        progressBar.setTag(TAG_LOADING);
        progressBar.setIndeterminate(true);
        // The spinner keeps its own size and is centered by gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parent.addView(progressBar, params);
    }

    public static void detach(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        View view = parent.findViewWithTag(TAG_LOADING);
        if (view != null) {
            parent.removeView(view);
        }
    }
}
