/*
 * Checks and requests Android runtime permissions through a PSPermissionContext, matching
 * asynchronous results to callbacks by request code. A request takes a code from a wrapping
 * counter, stores its permissions and a wrapped callback in the shared static requests table, then
 * asks the host to show the system dialog. The host later passes the result to
 * onRequestPermissionsResult, which looks up and removes the entry, works out which permissions
 * were denied and fires the callback. When everything is already granted the callback fires at
 * once with no dialog, and a denial can optionally raise a short toast naming the first denied
 * permission.
 */
package com.didi.express.ps_foundation.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.didi.commoninterfacelib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PSPermissionUtil {

    /**
     * Pending requests keyed by request code; entries are added in requestPermissionsDirectly and
     * removed in onRequestPermissionsResult.
     */
    public static final SparseArray<Request> requests = new SparseArray<>();

    /**
     * Last code handed out by nextRequestCode; it starts at 0, so the first code is 1.
     */
    public static int requestCodeCounter = 0;

    /**
     * Maps a permission to the string resource naming it in the denial toast; permissions missing
     * here fall back to the literal word permission.
     */
    public static final Map<String, Integer> permissionMessages = new HashMap<>();

    static {
        permissionMessages.put(Manifest.permission.CAMERA, R.string.permission_camera);
        permissionMessages.put(Manifest.permission.RECORD_AUDIO, R.string.permission_microphone);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(
                context,
                permission
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查权限, 未全部授予时发起申请
     *
     * @param callback    调用完成后的回调
     * @param rationale   被拒绝时是否显示提示
     */
    public static void checkAndRequestPermissions(
            PSPermissionContext context,
            PSPermissionCallback callback,
            @NonNull String[] permissions,
            final boolean rationale
    ) {
        // Fast path: if everything is already granted, success is reported with a null denied list
        // and no dialog is shown.
        if (areAllPermissionsGranted(context.getContextByPermissionContext(), permissions)) {
            if (callback != null) {
                callback.isAllGranted(true, null);
            }
        } else {
            requestPermissionsDirectly(context, callback, permissions, rationale);
        }
    }

    /**
     * @param rationale 被拒绝时是否显示提示
     */
    public static void checkAndRequestPermission(
            PSPermissionContext context,
            PSPermissionCallback callback, @NonNull String permission, boolean rationale) {
        checkAndRequestPermissions(context, callback, new String[]{permission}, rationale);
    }

    /**
     * Stops at the first permission not granted; an empty array yields true.
     */
    public static boolean areAllPermissionsGranted(Context context, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted = isPermissionGranted(context, permission);

            if (!granted) {
                break;
            }
        }
        return granted;
    }

    public synchronized static int nextRequestCode() {
        // Modulo 65535 keeps codes within 16 bits, giving 1 through 65534 and then 0, e.g. after
        // 65534 the next is (65534 + 1) % 65535 = 0; synchronized so concurrent callers get
        // distinct codes.
        requestCodeCounter = (requestCodeCounter + 1) % 65535;
        return requestCodeCounter;
    }

    /**
     * Pairs each non-granted result with the permission at the same index and ignores results past
     * the end of permissions, e.g. {CAMERA, RECORD_AUDIO} with {GRANTED, DENIED} gives
     * {RECORD_AUDIO}.
     */
    public static String[] getDeniedPermissions(@NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && permissions.length > i) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // An empty results array, which Android delivers when the request is cancelled, counts
        // every permission as denied.
        if (grantResults.length == 0) {
            // A copy, so callers cannot change the stored request's array through the returned
            // one.
            return permissions.clone();
        } else {
            return deniedPermissions.toArray(new String[deniedPermissions.size()]);
        }
    }

    /**
     * Fills the denied_permission_toast format with the name of the first denied permission only,
     * e.g. {RECORD_AUDIO, CAMERA} uses the microphone string; null, empty or unmapped lists use
     * the literal word permission.
     */
    public static String getDeniedToastMessage(Context context, String[] deniedPermissions) {
        String permission = "permission";
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            Integer messageId = permissionMessages.get(deniedPermissions[0]);
            if (messageId != null) {
                permission = context.getString(messageId);
            }
        }
        return context.getString(R.string.denied_permission_toast, permission);
    }

    public static boolean isAllResultGranted(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Stops at the first non-granted result; an empty results array yields true.
        boolean isAllGranted = true;
        for (int grantResult : grantResults) {
            isAllGranted = grantResult == PackageManager.PERMISSION_GRANTED;
            if (!isAllGranted) {
                break;
            }
        }
        return isAllGranted;
    }

    /**
     * call at Activity.onRequestPermissionsResult or Fragment.onRequestPermissionsResult
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results whose code is not in the table are ignored.
        PSPermissionUtil.Request request = requests.get(requestCode);
        if (request != null) {
            PSPermissionCallback callback = request.callback;
            if (callback != null) {
                // The entry is removed first, so a repeated result for the same code finds nothing
                // and is ignored.
                requests.delete(requestCode);
                // The denied list is built from the stored request's permissions, not from the
                // permissions array passed to this method.
                String[] deniedPermissions = PSPermissionUtil.getDeniedPermissions(request.permissions, grantResults);
                // Success means an empty denied list, so an empty grantResults array is reported
                // as failure.
                callback.isAllGranted(deniedPermissions.length == 0, deniedPermissions);
            }
        }
    }

    /**
     * 直接申请单个权限, 见 {@link #requestPermissionsDirectly}
     */
    public static void requestPermission(
            PSPermissionContext context,
            PSPermissionCallback callback,
            @NonNull String permission,
            boolean rationale) {
        requestPermissionsDirectly(context, callback, new String[]{permission}, rationale);
    }

    /**
     * 直接打开调用系统权限申请界面, 不检查之前是否已申请过
     */
    public static void requestPermissionsDirectly(final PSPermissionContext context, final PSPermissionCallback callback, @NonNull String[] permissions, final boolean rationale) {
        // The wrapper runs the caller's callback first and then the optional toast; it captures
        // the host context, so that context is used at result time.
        final int requestCode = nextRequestCode();
        PSPermissionCallback psPermissionCallback = new PSPermissionCallback() {
            @Override
            public void isAllGranted(boolean isAllGranted, String[] deniedPermissions) {
                if (callback != null) {
                    callback.isAllGranted(isAllGranted, deniedPermissions);
                }
                // 当被拒绝些权限，并且要求显示提醒
                if (!isAllGranted && rationale) {
                    Toast.makeText(context.getContextByPermissionContext(), getDeniedToastMessage(context.getContextByPermissionContext(), deniedPermissions), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Registered before the dialog is requested so that a result for this code always finds
        // its entry.
        requests.put(requestCode, new Request(permissions, psPermissionCallback));
        context.requestPermissionsByPermissionContext(permissions, requestCode);
    }


    /**
     * Pair of the requested permissions and the wrapping callback, stored under a request code.
     */
    public static class Request {
        public String[] permissions;
        public PSPermissionCallback callback;

        public Request(String[] permissions, PSPermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }
}
