/*
 * Routes permission checks and requests to the provider returned by the SpiLoader singleton, and
 * does nothing when it returns null.
 */
package com.didi.map.sdk.assistant.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.map.sdk.assistant.spi.IPermissionProvider;
import com.didi.map.sdk.assistant.spi.SpiLoader;

public class AudioPermissionHelper {
    /**
     * Static, unlike the request methods; gives false when no provider is returned, otherwise the
     * provider's answer.
     */
    public static boolean hasPermission(FragmentActivity activity) {
        boolean hasPermission = false;
        IPermissionProvider permissionProvider = SpiLoader.getInstance().getPermissionProvider();
        if (permissionProvider != null) {
            hasPermission = permissionProvider.hasPermissions(activity);
        }

        return hasPermission;
    }

    /**
     * The provider is looked up anew on every call rather than cached; with no provider the
     * request is silently skipped.
     */
    public void requestPermissionForFragment(Fragment fragment) {
        IPermissionProvider permissionProvider = SpiLoader.getInstance().getPermissionProvider();
        if (permissionProvider != null) {
            permissionProvider.attachPermissionFragment(fragment);
        }
    }

    /**
     * A FragmentActivity goes to showPermissionFragment rather than attachPermissionFragment.
     */
    public void requestPermissionForFragmentActivity(FragmentActivity activity) {
        IPermissionProvider permissionProvider = SpiLoader.getInstance().getPermissionProvider();
        if (permissionProvider != null) {
            permissionProvider.showPermissionFragment(activity);
        }
    }

    /**
     * A plain Activity goes to the provider's requestPermissions.
     */
    public void requestPermissionForActivity(Activity activity) {
        IPermissionProvider permissionProvider = SpiLoader.getInstance().getPermissionProvider();
        if (permissionProvider != null) {
            permissionProvider.requestPermissions(activity);
        }
    }
}
