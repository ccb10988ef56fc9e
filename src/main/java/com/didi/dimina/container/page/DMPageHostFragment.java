/*
 * Wraps one DMPage in a fragment and passes the fragment's lifecycle on to it. Creating the view
 * builds the page's web view, showing and hiding reach the page's listeners, start and stop reach
 * its web engine, and destroy releases the page. Pages must go in through newInstance, which links
 * page and fragment both ways.
 */
package com.didi.dimina.container.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Holds one page on a navigator's stack as a fragment of the container activity.
 */
public class DMPageHostFragment extends Fragment implements IPageHost {

    private DMPage mPage;

    /**
     * The framework recreates fragments through this constructor; such a fragment has no page.
     */
    public DMPageHostFragment() {
    }

    public static DMPageHostFragment newInstance(DMPage page) {
        DMPageHostFragment fragment = new DMPageHostFragment();
        fragment.mPage = page;
        // The page reaches its activity through this fragment in getContext.
        page.setHost(fragment);
        return fragment;
    }

    @Override
    public DMPage getPage() {
        return mPage;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mPage == null) {
            // recreated by the system without its page: nothing to show
            return new FrameLayout(inflater.getContext());
        }
        return mPage.createView(requireActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPage != null) {
            mPage.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The engine stays null until createView has run with an engine factory, so both checks
        // are needed.
        if (mPage != null && mPage.getWebViewEngine() != null) {
            mPage.getWebViewEngine().onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPage != null && mPage.getWebViewEngine() != null) {
            mPage.getWebViewEngine().onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPage != null) {
            mPage.onDestroy();
        }
    }
}
