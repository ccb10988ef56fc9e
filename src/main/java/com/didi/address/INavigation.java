package com.didi.address;

import androidx.fragment.app.FragmentManager;

/**
 * Navigation between the pages of the address search, on a fragment back stack that can be paused
 * and resumed with its host.
 */
public interface INavigation {

    void setBackStackListener(FragmentManager.OnBackStackChangedListener listener);

    /** How many entries of the back stack carry the given name. */
    int countBackStackEntries(String backStackName);

    void resume();

    void pause();
}
