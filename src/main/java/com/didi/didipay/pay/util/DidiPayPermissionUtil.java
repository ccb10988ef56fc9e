/*
 * Checks and requests the camera permission for bank card OCR and reports the outcome to a
 * PermissionCallback as JSON with hasCameraPermission and cameraNotAskAgain. hasOcrPermission only
 * checks the current state, while requestOcrPermission asks through CardScanPermissionHelper.
 * Denied paths go through handlePermissionDenied, which combines the system rationale answer with
 * a flag stored through PreferencesUtil to tell a refusal with no further asking from one that can
 * still be asked. Only the requesting path writes that flag, and it writes it after the callback
 * has run.
 */
package com.didi.didipay.pay.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.didi.cardscan.permission.CardScanPermissionHelper;
import com.didi.cardscan.permission.PermissionResultListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class DidiPayPermissionUtil {
    private static final String CACHE_PREFIX = "DidiPayPermissionUtil_";

    public interface PermissionCallback {
        void onRequestPermissionsResult(JSONObject object);
    }

    public static void hasOcrPermission(final FragmentActivity activity, final PermissionCallback callback) {
        ArrayList<String> denied = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            denied.add(Manifest.permission.CAMERA);
        }

        if (denied.isEmpty()) {
            doCallback(callback, genPermissionResult(true, false));
        } else {
            // Passes needCache as false, so a check alone never writes the flag.
            handlePermissionDenied(activity, false, callback);
        }
    }

    public static void requestOcrPermission(final FragmentActivity activity, final PermissionCallback callback) {
        String[] required = { Manifest.permission.CAMERA };
        final ArrayList<String> denied = new ArrayList<>();

        CardScanPermissionHelper cardScanPermissionHelper = CardScanPermissionHelper.create(activity);
        // Each permission whose grant result is not PERMISSION_GRANTED is collected, and the
        // resulting list chooses between the success result and the denied path.
        cardScanPermissionHelper.requestPermissions(required, 101, new PermissionResultListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permissions[i]);
                    }
                }

                if (denied.isEmpty()) {
                    doCallback(callback, genPermissionResult(true, false));
                }
                else {
                    // Passes needCache as true, so once the result is reported, a camera grant
                    // that is still missing is recorded for later calls.
                    handlePermissionDenied(activity, true, callback);
                }
            }
        });
    }

    private static void handlePermissionDenied(final FragmentActivity activity, final boolean needCache, final PermissionCallback callback) {
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        boolean cameraNotAskAgain = false;
        // shouldShowRequestPermissionRationale is false both before any request and after the user
        // chose not to be asked again. The stored flag separates the two cases, so
        // cameraNotAskAgain is true only when the rationale is false and an earlier request left
        // the flag.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            cameraNotAskAgain = false;
        }
        else {
            if (hasCache(activity, Manifest.permission.CAMERA) == true) {
                cameraNotAskAgain = true;
            }
            else {
                cameraNotAskAgain = false;
            }
        }

        // The callback runs before the flag is written, so the first denied request reports
        // cameraNotAskAgain as false and only later calls can report true.
        doCallback(callback, genPermissionResult(hasCameraPermission, cameraNotAskAgain));

        cachePermissionResult(activity, needCache);
    }

    private static void cachePermissionResult(Context context, boolean needCache) {
        if (needCache == false) {
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setCache(context, Manifest.permission.CAMERA);
        }
    }

    private static JSONObject genPermissionResult(boolean hasCameraPermission, boolean cameraNotAskAgain) {
        JSONObject object = new JSONObject();
        try {
            object.put("hasCameraPermission", hasCameraPermission);
            // A granted camera always reports cameraNotAskAgain as false, whatever value was
            // passed in.
            cameraNotAskAgain = hasCameraPermission ? false : cameraNotAskAgain;
            object.put("cameraNotAskAgain", cameraNotAskAgain);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return object;
    }

    private static void doCallback(PermissionCallback callback, JSONObject object) {
        if (callback != null) {
            callback.onRequestPermissionsResult(object);
        }
    }

    private static boolean hasCache(Context context, String permission) {
        // The flag is stored under CACHE_PREFIX plus the permission name; any non-empty stored
        // value counts as set, and setCache writes "1".
        String value = PreferencesUtil.getInstance(context).getValue(CACHE_PREFIX + permission);
        return !TextUtils.isEmpty(value);
    }

    private static void setCache(Context context, String permission) {
        PreferencesUtil.getInstance(context).setValue(CACHE_PREFIX + permission, "1");
    }

}
