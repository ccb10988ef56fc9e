/*
 * Checks whether an Activity already holds a set of permissions and, if it does not, sends the
 * request through a headless OnPermissionFragment attached to that Activity under a fixed tag. The
 * tag lets later requests reuse the same fragment instead of adding a new one. A request that is
 * already granted gets its answer at once through the callback. Any other request is handed to the
 * fragment together with the request code, the permissions and the callback.
 */
package com.didi.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionManagerByFragment {

    public static String FRAGMENT_TAG = "PermissionManagerByFragment";

    /**
     * Stops at the first permission that is not granted, and an empty array yields true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static OnPermissionFragment findFragment(Activity activity) {
        return (OnPermissionFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    /**
     * executePendingTransactions runs the add right away, so the fragment is attached before the
     * caller uses it. commitAllowingStateLoss lets the add go through even after the Activity's
     * state has been saved.
     */
    public static OnPermissionFragment getOrAddFragment(Activity activity) {
        OnPermissionFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = new OnPermissionFragment();
            FragmentManager sfManager = activity.getFragmentManager();
            sfManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            sfManager.executePendingTransactions();
        }
        return fragment;
    }

    public static void requestPermission(Activity activity, final int requestCode, OnPermissionCallback permissionCallback) {
        // Permissions are looked up by requestCode in PermissionSparseArray.getInstance().
        String[] permissions = PermissionSparseArray.getInstance().get(requestCode);
        requestPermissions(activity, requestCode, permissions, permissionCallback);
    }

    /**
     * A null activity returns without calling the callback.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionCallback permissionCallback) {
        if (activity == null) {
            return;
        }

        boolean hasPermission = hasPermissions(activity, permissions);
        if (hasPermission) {
            //已经获得所有该权限
            permissionCallback.onPermissionGranted(requestCode);
        } else {
            OnPermissionFragment fragment = getOrAddFragment(activity);
            fragment.requestPermissionsWithCallback(requestCode, permissions, permissionCallback);
        }
    }
}
