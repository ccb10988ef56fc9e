/*
 * Gives an activity or fragment a way to request runtime permissions and to start activities for a
 * result, with a listener called back instead of overriding its own result methods. The
 * constructor finds or attaches one headless InlineFragment under a fixed tag. The two request
 * methods forward to that fragment, which holds each listener until Android delivers the matching
 * result.
 */
package com.didi.cardscan.permission;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 *
 * 请求权限帮助类
 *
 */
public final class CardScanPermissionHelper {
    /**
     * A fixed tag lets every helper built on the same activity reuse the one attached fragment
     * instead of adding another.
     */
    public static final String FRAGMENT_TAG = "INLINE_ACTIVITY_RESULT_FRAGMENT";

    public InlineFragment fragment;

    public static CardScanPermissionHelper fromFragment(Fragment fragment) {
        // getActivity() is null while the fragment is detached, and the constructor then leaves
        // fragment null.
        return create(fragment.getActivity());
    }

    public static CardScanPermissionHelper create(FragmentActivity activity) {
        return new CardScanPermissionHelper(activity);
    }

    public CardScanPermissionHelper(FragmentActivity activity) {
        // With no live activity no fragment is attached, so later requests through this helper are
        // dropped and no listener is called.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        fragment = findOrAddFragment(activity);
    }

    public final InlineFragment findOrAddFragment(FragmentActivity activity) {
        // The cast assumes that any fragment registered under this tag is an InlineFragment.
        InlineFragment fragment = (InlineFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = InlineFragment.create();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add now rather than later, so the fragment is attached before the first
            // request is forwarded to it.
            fragmentManager.executePendingTransactions();
        }

        return fragment;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionResultListener listener) {
        // Null when the constructor found no usable activity; the request is then skipped.
        if (fragment != null) {
            fragment.requestPermission(permissions, requestCode, listener);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        if (fragment != null) {
            fragment.startActivityWithListener(intent, requestCode, listener);
        }
    }
}
