/*
 * Shows one routed fragment at a time in a single container. show replaces whatever the container
 * holds and reports change type 3. pop removes the current fragment and reports an EmptyPageBean
 * with type 2.
 */
package com.didi.drouter.page;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class RouterPageSingle extends RouterPageAbs {

    public final FragmentManager fragmentManager;
    public final @IdRes int containerId;
    /**
     * Null before the first show and again after pop.
     */
    public Fragment currentFragment;

            /**
             * Single page management implementation
             * @param fragmentManager fragmentManager
             * @param containerId     container id
             */
    public RouterPageSingle(FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void show(@NonNull IPageBean bean) {
        currentFragment = createFragment(bean.getUri());
        attachArguments(currentFragment, bean.getArguments());
        // replace drops any fragment already in the container, so only one routed page is ever
        // attached here.
        fragmentManager.beginTransaction()
                .replace(containerId, currentFragment)
                .commitAllowingStateLoss();

        updateCurrentBean(bean, 3);
    }

    @Override
    public void pop() {
        // With nothing shown, pop neither touches the fragment manager nor notifies observers.
        if (currentFragment != null) {
            fragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            updateCurrentBean(new IPageBean.EmptyPageBean(), 2);
            currentFragment = null;
        }
    }

}
