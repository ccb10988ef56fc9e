/*
 * Gives a FragmentActivity a view-less fragment, found or added under a fixed tag, through which
 * permission requests and activity starts are made with a callback attached. The constructor
 * obtains that fragment once. Both request methods forward to it, and it stores each listener by
 * request code and calls it when the result arrives. Instances made for the same activity share
 * one fragment and therefore one table of pending listeners.
 */
package com.didi.express.ps_foundation.webview.other.inlineactivityresult;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class InlineActivityResult {

    public static final String FRAGMENT_TAG = "INLINE_ACTIVITY_RESULT_FRAGMENT";

    public InlineFragment fragment;

    public InlineActivityResult(FragmentActivity activity) {
        // With a null or finishing activity no fragment is attached and fragment stays null, so
        // both request methods return without requesting anything or calling the listener.
        if (activity != null && !activity.isFinishing()) {
            fragment = obtainFragment(activity);
        }
    }

    public static InlineActivityResult fromFragment(Fragment fragment) {
        // getActivity() returns null for a fragment that is not attached, which leads to the inert
        // null-fragment case in the constructor.
        return fromActivity(fragment.getActivity());
    }

    public static InlineActivityResult fromActivity(FragmentActivity activity) {
        return new InlineActivityResult(activity);
    }

    public final InlineFragment obtainFragment(FragmentActivity activity) {
        InlineFragment inlineFragment = (InlineFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG);
        // Reusing the tagged fragment keeps every InlineActivityResult for this activity working
        // on the same listener maps.
        if (inlineFragment == null) {
            inlineFragment = InlineFragment.newInstance();
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.beginTransaction().add(inlineFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            //立刻执行,进行赋值Fragment
            fm.executePendingTransactions();
        }
        return inlineFragment;
    }

    public void requestPermissions(String[] permissions, int requestCode,
                                   PermissionResultListener listener) {
        if (fragment != null) {
            fragment.requestPermissionsWithListener(permissions, requestCode, listener);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        if (fragment != null) {
            fragment.startActivityWithListener(intent, requestCode, listener);
        }
    }
}
