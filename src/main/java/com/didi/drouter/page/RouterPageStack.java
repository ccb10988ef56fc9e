/*
 * Keeps a back stack of routed fragments in one container. The fragments and beans lists run in
 * parallel, with index i in both holding the same page. show adds a new fragment on top of the
 * existing ones and reports type 1. pop removes the top fragment and reports the bean now on top,
 * or an EmptyPageBean when the stack runs out, with type 2.
 */
package com.didi.drouter.page;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class RouterPageStack extends RouterPageAbs {

    public final FragmentManager fragmentManager;
    public final @IdRes int containerId;
    /**
     * Same length and order as beans; the last element is the top page.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<IPageBean> beans = new ArrayList<>();

            /**
             * Back stack page management implementation
             * @param fragmentManager fragmentManager
             * @param containerId     container id
             */
    public RouterPageStack(FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void show(@NonNull IPageBean bean) {
        Fragment fragment = createFragment(bean.getUri());
        attachArguments(fragment, bean.getArguments());
        // add rather than replace keeps the lower fragments in the container beneath the new one.
        fragmentManager.beginTransaction()
                .add(containerId, fragment)
                .commitAllowingStateLoss();

        updateCurrentBean(bean, 1);
        fragments.add(fragment);
        beans.add(bean);
    }

    @Override
    public void pop() {
        // Popping an empty stack does nothing and sends no notification.
        if (!fragments.isEmpty()) {
            int oldSize = fragments.size();
            int lastIndex = oldSize - 1;
            Fragment fragment = fragments.remove(lastIndex);
            beans.remove(lastIndex);
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            // The index of the new top after removal; for example, with 3 pages oldSize is 3,
            // index 2 is removed and beans.get(1) is reported, while with 1 page before is -1 and
            // an EmptyPageBean is reported.
            int before = oldSize - 2;
            updateCurrentBean(
                    before >= 0 && before < beans.size() ? beans.get(before) : new IPageBean.EmptyPageBean(),
                    2
            );
        }
    }

    @NonNull
    @Override
    public IPageBean getCurrentBean() {
        return super.getCurrentBean();
    }
}
