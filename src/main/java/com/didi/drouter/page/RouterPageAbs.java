/*
 * Shared base for page routers: it keeps the current and previous page beans, the type of the last
 * change, and a set of page observers. Subclasses build a fragment for a uri with createFragment
 * and merge arguments into it with attachArguments. They then call updateCurrentBean, which tells
 * every observer about the change before the stored beans and mode are replaced. Observers can be
 * removed by hand, or automatically when a lifecycle owner given at registration is destroyed.
 */
package com.didi.drouter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.drouter.R;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.drouter.utils.RouterLogger;

import java.util.Set;

public abstract class RouterPageAbs implements IPageRouter {

    /**
     * A set, so registering the same observer twice keeps a single entry.
     */
    public Set<IPageObserver> observers = new ArraySet<>();
    /**
     * Both beans start as EmptyPageBean so addObserver can tell that no change has happened yet.
     */
    public IPageBean currentBean = new IPageBean.EmptyPageBean();
    public Bundle arguments = new Bundle();
    public IPageBean previousBean = new IPageBean.EmptyPageBean();
    /**
     * Change type of the last update as passed by the subclasses: 3 for a single-page show, 1 for
     * a stack push or router-driven tab change, 0 for a swipe, 2 for a pop.
     */
    public int mode;

    /**
     * Does nothing by default; the single-page and stack routers override it.
     */
    @Override
    public void pop() { }

    /**
     * Monitors changes in the page
     * @param notifyCurrent Notifies the registrar immediately of the current page
     * @param lifecycleOwner nullable, inject observer into lifecycle to realize automatic removal on destroy
     */
    @Override
    public void addObserver(final IPageObserver observer, boolean notifyCurrent, @Nullable LifecycleOwner lifecycleOwner) {
        if (observer != null) {
            // Skips the immediate callback only when both beans are still empty; after a pop the
            // previous bean is real, so the callback still fires.
            if (notifyCurrent &&
                    !(previousBean instanceof IPageBean.EmptyPageBean && currentBean instanceof IPageBean.EmptyPageBean)) {
                observer.onPageChanged(previousBean, currentBean, mode);
            }
            observers.add(observer);
            if (lifecycleOwner != null) {
                // The registered listener keeps a reference to the observer until the owner
                // reaches ON_DESTROY.
                lifecycleOwner.getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
                        removeObserver(observer);
                    }
                });
            }
        }
    }

    @Override
    public void removeObserver(IPageObserver observer) {
        observers.remove(observer);
    }

    @NonNull
    @Override
    public IPageBean getCurrentBean() {
        return currentBean;
    }

    @Override
    public Bundle resolveBundle(String uri, Bundle arguments) {
        // No bundle is resolved by default; null is returned for any uri.
        return null;
    }

    @NonNull
    public Fragment createFragment(final String uri) {
        // A one-element array lets the anonymous callback write the result back into this method.
        final Fragment[] fragment = {null};
        DRouter.buildRequest(uri).start(null, new RouterCallback() {
            @Override
            public void onResult(@NonNull Result result) {
                fragment[0] = result.getFragment();
            }
        });
        // fragment[0] is read right after start returns, so only a result delivered before then is
        // used; anything else yields an EmptyFragment and an error log with a stack trace.
        if (fragment[0] == null) {
            RouterLogger.getCoreLogger().e("PageRouter get null fragment with uri: \"%s\", StackTrace:\n %s", uri, new Throwable());
            return new EmptyFragment();
        }
        return fragment[0];
    }

    /**
     * Observers get the old currentBean before it is overwritten, so reading getCurrentBean inside
     * onPageChanged still returns the old page.
     */
    public void updateCurrentBean(IPageBean newBean, int type) {
        for (IPageObserver observer : observers) {
            observer.onPageChanged(currentBean, newBean, type);
        }
        mode = type;
        previousBean = currentBean;
        currentBean = newBean;
    }

    /**
     * Merges into a new Bundle: the fragment's existing arguments first, then each non-null bundle
     * in order, so later keys win; for example, fragment a=1 plus bundle a=2 gives a=2.
     */
    public void attachArguments(Fragment fragment, Bundle... bundles) {
        Bundle combineBundle = new Bundle();
        if (fragment.getArguments() != null) {
            combineBundle.putAll(fragment.getArguments());
        }
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                combineBundle.putAll(bundle);
            }
        }
        fragment.setArguments(combineBundle);
    }

    /**
     * Placeholder shown when no fragment could be routed; it displays the drouter_empty_fragment
     * string in a TextView.
     */
    public static class EmptyFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView textView = new TextView(getContext());
            textView.setText(R.string.drouter_empty_fragment);
            return textView;
        }

    }
}
