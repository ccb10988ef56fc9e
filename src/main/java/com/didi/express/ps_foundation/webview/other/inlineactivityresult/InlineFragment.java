/*
 * Holds pending callbacks for permission requests and activity starts made through it, kept in two
 * SparseArrays keyed by request code. A request is refused with a log line while another with the
 * same code is still pending; otherwise the listener is stored and the platform request is made.
 * When the result arrives the matching listener is removed and then called, so each listener fires
 * at most once.
 */
package com.didi.express.ps_foundation.webview.other.inlineactivityresult;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.sdk.log.Logger;

public class InlineFragment extends Fragment {
    public SparseArray<ActivityResultListener> activityResultListeners = new SparseArray<>();
    public SparseArray<PermissionResultListener> permissionResultListeners = new SparseArray<>();

    public static InlineFragment newInstance() {
        return new InlineFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry is removed before the callback runs, so a listener for code 7 can start a new
        // request with code 7 from inside its callback without being refused as a duplicate.
        final ActivityResultListener listener = activityResultListeners.get(requestCode);
        activityResultListeners.remove(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept when its activity is recreated on a configuration change,
        // so both maps and the listeners waiting in them survive that recreation.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final PermissionResultListener listener = permissionResultListeners.get(requestCode);
        permissionResultListeners.remove(requestCode);
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void requestPermissionsWithListener(String[] permissions, int requestCode,
                                               PermissionResultListener listener) {
        // The new listener is neither stored nor called, and no permission dialog is requested,
        // until the pending one for this code has received its result.
        if (permissionResultListeners.get(requestCode) != null) {
            Logger.e("There is already a permission request for requestCode " + requestCode);
        } else {
            permissionResultListeners.put(requestCode, listener);
            requestPermissions(permissions, requestCode);
        }
    }

    public void startActivityWithListener(Intent intent, int requestCode, ActivityResultListener listener) {
        if (activityResultListeners.get(requestCode) != null) {
            Logger.e("There is already a activity request for requestCode " + requestCode);
        } else {
            activityResultListeners.put(requestCode, listener);
            startActivityForResult(intent, requestCode);
        }
    }
}
