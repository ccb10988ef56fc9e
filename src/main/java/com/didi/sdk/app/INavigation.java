package com.didi.sdk.app;

import androidx.fragment.app.Fragment;

/**
 * The app's page navigation contract: the listener that callers register to hear of a page
 * change before it happens.
 */
public interface INavigation {

    interface IFragmentPreChangeListener {
        void onFragmentPreChange(Fragment fromFragment, Fragment toFragment, boolean forward);
    }
}
