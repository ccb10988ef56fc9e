/*
 * Detaches a fragment through its parent fragment manager, skipping null and not-added fragments.
 */
package com.didi.safety.onesdk.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Removes a fragment from the page that shows it. */
public class FragmentUtils {

    public static void remove(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getParentFragmentManager();
        // commitAllowingStateLoss lets the removal run even after the host has saved its state.
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
