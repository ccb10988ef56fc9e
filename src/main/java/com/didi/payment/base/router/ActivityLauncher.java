/*
 * Starts activities for a result and hands each result to a callback, so callers need not override
 * onActivityResult. Each launcher attaches, or reuses by the tag TAG, a headless router fragment
 * on the given activity: a support RouterFragmentV4 for a FragmentActivity, a framework
 * RouterFragment otherwise. startForResult forwards to whichever fragment exists, and that
 * fragment matches the returned request code to the stored callback.
 */
package com.didi.payment.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ActivityLauncher {

    public Context context;

    public RouterFragmentV4 fragmentV4;

    public RouterFragment fragment;

    public static final String TAG = "ActivityLauncher";

    public interface Callback {
        void onResult(int resultCode, Intent data);
    }

    public ActivityLauncher(FragmentActivity activity) {
        context = activity;
        fragmentV4 = getOrCreateFragmentV4(activity);
    }

    /**
     * The constructor is chosen by static type, so a FragmentActivity passed as Activity, for
     * example through fromActivity, gets the framework fragment.
     */
    public ActivityLauncher(Activity activity) {
        context = activity;
        fragment = getOrCreateFragment(activity);
    }

    public static ActivityLauncher fromFragmentActivity(FragmentActivity activity) {
        return new ActivityLauncher(activity);
    }

    public static ActivityLauncher fromFragment(Fragment fragment) {
        // getActivity is null when the fragment is not attached; getOrCreateFragmentV4 then
        // returns null and later launches do nothing.
        FragmentActivity activity = fragment.getActivity();
        return fromFragmentActivity(activity);
    }

    public static ActivityLauncher fromActivity(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public final RouterFragment findFragment(Activity activity) {
        return (RouterFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    public final RouterFragmentV4 findFragmentV4(FragmentActivity activity) {
        return (RouterFragmentV4) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    public final RouterFragment getOrCreateFragment(Activity activity) {
        RouterFragment fragment = findFragment(activity);

        android.app.FragmentManager fragmentManager;
        if (fragment == null) {
            fragment = RouterFragment.newInstance();
            fragmentManager = activity.getFragmentManager();
            // executePendingTransactions attaches the fragment at once, so startActivityForResult
            // works on it right away and a later lookup by TAG finds it.
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return fragment;
    }

    public final RouterFragmentV4 getOrCreateFragmentV4(FragmentActivity activity) {
        // Returns null for a finishing or destroyed activity, or a destroyed fragment manager,
        // which leaves fragmentV4 null.
        if (activity == null || activity.isFinishing()) return null;

        if (activity.isDestroyed()) return null;

        RouterFragmentV4 fragment = findFragmentV4(activity);

        androidx.fragment.app.FragmentManager fragmentManager;
        if (fragment == null) {
            fragment = RouterFragmentV4.newInstance();
            fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager.isDestroyed()) return null;
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return fragment;
    }

    public void startClassForResult(Class<?> clz, Callback callback) {
        startForResult(new Intent(context, clz), callback);
    }

    public void startForResult(Intent intent, Callback callback) {
        // The support fragment is used if present; when neither fragment exists the call is
        // dropped and callback never runs.
        if (fragmentV4 != null)
            fragmentV4.startForResult(intent, callback);
        else if (fragment != null)
            fragment.startForResult(intent, callback);
    }
}
