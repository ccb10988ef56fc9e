/*
 * A headless fragment that issues permission requests and activity starts on its own behalf, so
 * Android returns the results to its callbacks. Each call stores its listener in a map keyed by
 * request code. The matching callback removes the listener and invokes it once, which frees the
 * code for reuse. The instance is retained across configuration changes, so pending listeners
 * survive a recreated activity.
 */
package com.didi.cardscan.permission;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 *
 * 内嵌的Fragment, 负责处理权限申请以及处理权限申请回调
 *
 */
public class InlineFragment extends Fragment {
    /**
     * Pending listeners keyed by request code. An entry lives from the request until its result
     * arrives.
     */
    public SparseArray<ActivityResultListener> activityListeners = new SparseArray<>();
    public SparseArray<PermissionResultListener> permissionListeners = new SparseArray<>();

    public static InlineFragment create() {
        return new InlineFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityResultListener listener = activityListeners.get(requestCode);
        // Removing before calling makes each listener one-shot. A result whose code has no stored
        // listener is ignored.
        activityListeners.remove(requestCode);

        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps both listener maps when the activity is recreated, for
        // example on rotation, so a result that arrives afterwards still finds its listener.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionResultListener listener = permissionListeners.get(requestCode);
        permissionListeners.remove(requestCode);

        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void requestPermission(String[] permissions, int requestCode, PermissionResultListener listener) {
        // A code that is still pending is refused. The method returns without requesting, and the
        // new listener is never called.
        if (permissionListeners.get(requestCode) != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("There is already a permission request for requestCode ").append(requestCode);

            return ;
        }

        // The listener is stored before the request is made, so it is already in place when
        // onRequestPermissionsResult looks it up.
        permissionListeners.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    public void startActivityWithListener(Intent intent, int requestCode, ActivityResultListener listener) {
        // The same one-pending-request-per-code rule applies to activity starts. The result comes
        // back through onActivityResult above.
        if (activityListeners.get(requestCode) != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("There is already a activity request for requestCode ").append(requestCode);

            return ;
        }

        activityListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }
}
