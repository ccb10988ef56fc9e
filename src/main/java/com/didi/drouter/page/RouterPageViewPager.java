/*
 * Hosts routed pages as the tabs of a ViewPager. setPageList stores each page's uri in pageKeys
 * and its bean in pageBeans at the same index, and the adapter builds each tab's fragment from
 * them. show only switches to a tab whose uri is already listed. Selection changes go through
 * updateSelection, which reports type 1 when this class moved the pager and 0 when the user
 * swiped. lastPageKeys keeps the previous uris so that fragments at positions whose uri changed
 * are dropped before the pager reuses them.
 */
package com.didi.drouter.page;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouterPageViewPager extends RouterPageAbs {

    public final FragmentManager fragmentManager;
    public final ViewPagerAdapter adapter;
    public final ViewPager viewPager;
    public final List<String> pageKeys = new ArrayList<>();
    public final List<IPageBean> pageBeans = new ArrayList<>();
    /**
     * The uri list from before the latest setPageList, compared position by position in
     * instantiateItem and updateSelection.
     */
    public List<String> lastPageKeys = new ArrayList<>();
    /**
     * True only while this class itself changes the pager, so onPageSelected reports type 1
     * instead of 0.
     */
    public boolean selfChanging = false;

            /**
             * ViewPager hosted page management implementation
             * @param fragmentManager fragmentManager
             * @param viewPager    ViewPager
             */
    public RouterPageViewPager(FragmentManager fragmentManager, ViewPager viewPager) {
        this.fragmentManager = fragmentManager;
        adapter = new ViewPagerAdapter(fragmentManager);
        this.viewPager = viewPager;
        this.viewPager.setAdapter(adapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) { }

            @Override
            public void onPageScrollStateChanged(int position) { }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires inside setCurrentItem and notifyDataSetChanged, while
                // selfChanging is still set by the caller.
                updateSelection(position, false, selfChanging ? 1 : 0);
            }
        });
    }

    /**
     * Builds the tag that FragmentPagerAdapter gives the fragments it adds, so instantiateItem can
     * find the one at a position.
     */
    public static String makeViewPagerTag(int rId, long position) {
        return "android:switcher:" + rId + ":" + position;
    }

    @Override
    public void show(@NonNull IPageBean bean) {
        // A uri that is not in the current page list is ignored.
        int index = pageKeys.indexOf(bean.getUri());
        if (index != -1) {
            selfChanging = true;
            // Jumps without smooth scrolling; selfChanging is reset right after because the
            // listener has already run.
            viewPager.setCurrentItem(index, false);
            selfChanging = false;
        }
    }

    /**
     * With checkSame, observers are skipped when the uri at this position matches the one from the
     * previous list; for example, old [a,b], new [a,c] and position 1 compares b with c and
     * notifies. position must be below pageBeans.size().
     */
    public final void updateSelection(int position, boolean checkSame, int routerType) {
        String oldKey = position < lastPageKeys.size() ? lastPageKeys.get(position) : "";
        IPageBean target = pageBeans.get(position);
        if (!checkSame || !oldKey.equals(target.getUri())) {
            updateCurrentBean(target, routerType);
        }
    }

    public void setPages(IPageBean... beans) {
        setPageList(Arrays.asList(beans));
    }

    public void setPageList(@NonNull List<IPageBean> pages) {
        // Copies the keys before they are cleared so instantiateItem can still compare old and new
        // uris.
        lastPageKeys = (List<String>) ((ArrayList<String>) pageKeys).clone();
        pageKeys.clear();
        pageBeans.clear();
        for (int i = 0; i < pages.size(); i++) {
            pageKeys.add(pages.get(i).getUri());
            pageBeans.add(pages.get(i));
        }
        // If notifyDataSetChanged moved the current item, the listener has already reported it;
        // otherwise the current tab is rechecked here in case its uri changed.
        int index = viewPager.getCurrentItem();
        selfChanging = true;
        adapter.notifyDataSetChanged();
        selfChanging = false;
        if (index == viewPager.getCurrentItem()) {
            updateSelection(viewPager.getCurrentItem(), true, 1);
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageKeys.size();
        }

        /**
         * Each fragment gets its bean's arguments; a null bean or null arguments passes null,
         * which attachArguments skips.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = createFragment(pageKeys.get(position));
            Bundle bundle = pageBeans.get(position) != null && null != pageBeans.get(position).getArguments()
                    ? pageBeans.get(position).getArguments()
                    : null;
            attachArguments(fragment, bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter reuses any fragment already tagged for this position, so when the
            // uri there changed, the old fragment is removed synchronously first and a new one is
            // built through getItem.
            if (position < pageKeys.size() && position < lastPageKeys.size()
                    && !pageKeys.get(position).equals(lastPageKeys.get(position))) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                String name = makeViewPagerTag(container.getId(), position);
                Fragment fragment = fragmentManager.findFragmentByTag(name);
                if (fragment != null) {
                    transaction.remove(fragment);
                    transaction.commitNowAllowingStateLoss();
                }
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes notifyDataSetChanged re-instantiate all pages
            // against the new lists.
            return POSITION_NONE;
        }
    }

}
