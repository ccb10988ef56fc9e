/*
 * Walks the activity's top-level fragments from last to first and stops at the first visible one
 * that implements IFragmentBackHandler and returns true from onBackPressed.
 */
package com.didi.sdk.safety.onealarm;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.safety.onealarm.record.IFragmentBackHandler;

import java.util.List;

/**
 * Hands a back press to the visible fragments that implement IFragmentBackHandler.
 */
public final class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /**
     * @return true when a fragment took the back press
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Going in reverse order gives the most recently added fragment the press first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Invisible and non-handler fragments are skipped. A handler returning false lets the
            // search continue with earlier fragments. Child fragment managers are not searched.
            if (fragment != null && fragment.isVisible() && fragment instanceof IFragmentBackHandler
                    && ((IFragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        // Returns false when no fragment took the press, including when the list is empty.
        return false;
    }
}
