package com.didichuxing.dfbasesdk.touch;

import android.view.View;

/**
 * A page whose touches are collected: its root view and its name.
 */
public interface TouchPage {
    View getRootView();

    String getPageName();
}
