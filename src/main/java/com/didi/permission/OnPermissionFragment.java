/*
 * Headless framework fragment that issues permission requests and routes each result back to the
 * callback stored under its request code. requestPermissionsWithCallback stores the callback and
 * then asks the system. onRequestPermissionsResult removes it with takeCallback and reports either
 * a grant or the first denied permission, together with an isNever flag.
 */
package com.didi.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

public class OnPermissionFragment extends Fragment {

    /**
     * Keyed by request code. A second request with the same code replaces the first callback,
     * which then never fires.
     */
    public SparseArray<OnPermissionCallback> callbacks = new SparseArray<>();

    /**
     * Returns the first permission the system would show a rationale for, or null when none does
     * or when the activity is null.
     */
    public static String getRationalePermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return permission;
            }
        }

        return null;
    }

    public final OnPermissionCallback takeCallback(int requestCode) {
        OnPermissionCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        return callback;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissionsWithCallback(int requestCode, String[] permissions, OnPermissionCallback callback) {
        callbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps callbacks alive across configuration changes, so a result
        // that arrives after rotation still finds its callback.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Removing the callback makes each one fire at most once; results for unknown codes are
        // ignored.
        OnPermissionCallback callback = takeCallback(requestCode);
        if (callback == null) {
            return;
        }
        boolean pass = true;
        String firDenied = "";
        // Stops at the first entry that is not granted. For example, results [GRANTED, DENIED] for
        // [A, B] give pass false and firDenied B.
        for (int i = 0; i < grantResults.length; i++) {
            pass = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!pass) {
                firDenied = permissions[i];
                break;
            }
        }
        if (pass) {
            //授权通过
            callback.onPermissionGranted(requestCode);
        } else {
            // isNever is true only when none of the requested permissions, granted or not, still
            // asks for a rationale.
            if (getRationalePermission(getActivity(), permissions) == null) {
                //拒绝，并且勾选"不在提醒"
                callback.onPermissionDenied(firDenied, requestCode, true);
            } else {
                //拒绝，并且没有勾选"不在提醒"
                callback.onPermissionDenied(firDenied, requestCode, false);
            }
        }
    }
}
