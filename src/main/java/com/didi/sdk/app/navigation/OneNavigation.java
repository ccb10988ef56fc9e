/*
 * Shares static state across all callers: a weak reference to the last resumed activity, kept up
 * to date by callbacks that attach registers, and a list of page-change listeners. navigate opens
 * a URL as a view intent inside the app, and getTopCompatHome reads the top fragment. popBackStack
 * tells listeners of the backward change before it pops the fragment back stack or finishes the
 * activity. These three page calls do nothing or return null until attach has run and an activity
 * has resumed.
 */
package com.didi.sdk.app.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.app.INavigation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one-stack page navigation. It follows the resumed activity of the application it
 * is attached to; pages are the fragments of that
 * activity's back stack, and a URL is opened as a view intent from that activity.
 */
public final class OneNavigation {

    /**
     * Weak, so the held activity can still be garbage collected, and every reader handles get()
     * returning null.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static final List<INavigation.IFragmentPreChangeListener> preChangeListeners = new ArrayList<>();
    /**
     * Only the last attached application is remembered; attaching another registers a second set
     * of callbacks without removing the first.
     */
    private static Application attached;

    private OneNavigation() {
    }

    /** Follows the activities of the application from now on. */
    public static synchronized void attach(Application application) {
        // Attaching the same application again returns early, so its callbacks are not registered
        // twice.
        if (attached == application) {
            return;
        }
        attached = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The most recently resumed activity counts as the top, even after it is paused or
                // stopped.
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only if the destroyed activity is still the top, so a newer resumed
                // activity isn't dropped.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static void navigate(String url) {
        if (url != null) {
            // Uri.parse does not validate, so a malformed string still becomes a Uri and the
            // resolve check below decides.
            navigate(Uri.parse(url));
        }
    }

    public static void navigate(Uri uri) {
        Activity activity = topActivity.get();
        // Nothing happens before any activity has resumed or after the top one was destroyed.
        if (activity == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to the app's own package keeps the URL from opening in another
        // app.
        intent.setPackage(activity.getPackageName());
        // Starting only when a handler resolves avoids ActivityNotFoundException for URLs the app
        // doesn't handle.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** The page on top: the last fragment of the top activity's back stack, else the activity's top fragment. */
    public static Fragment getTopCompatHome() {
        Activity activity = topActivity.get();
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // The last of the manager's added fragments is taken as the top page; an activity with
        // none gives null.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Leaves the page on top: pops the fragment back stack, or closes the activity when it is empty. */
    public static void popBackStack() {
        Activity activity = topActivity.get();
        if (activity == null) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                List<Fragment> fragments = fm.getFragments();
                Fragment from = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
                // to is the fragment listed just below from, or null if from is the only one.
                Fragment to = fragments.size() > 1 ? fragments.get(fragments.size() - 2) : null;
                // Listeners hear forward=false before the pop, and the loop runs over a copy so a
                // listener may unregister itself during the call.
                for (INavigation.IFragmentPreChangeListener l : new ArrayList<>(preChangeListeners)) {
                    l.onFragmentPreChange(from, to, false);
                }
                // The pop is queued rather than immediate, so the fragments change only after this
                // method returns.
                fm.popBackStack();
                return;
            }
        }
        // Non-fragment activities and empty back stacks fall through to finish.
        activity.finish();
    }

    public static void registerFragmentPreChangeListener(INavigation.IFragmentPreChangeListener listener) {
        // A listener already in the list is not added again, so it hears each change once.
        if (listener != null && !preChangeListeners.contains(listener)) {
            preChangeListeners.add(listener);
        }
    }

    public static void unregisterFragmentPreChangeListener(INavigation.IFragmentPreChangeListener listener) {
        preChangeListeners.remove(listener);
    }
}
