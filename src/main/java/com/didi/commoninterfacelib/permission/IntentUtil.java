package com.didi.commoninterfacelib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * What to do once a runtime permission has been refused.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Tells the user the permission was refused and offers the app's settings page; onCancel (may be
     * null) runs when the user declines.
     */
    public static void showOpenSettingsDialog(final Activity activity, String permission, final DialogInterface.OnClickListener onCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    /**
     * Opens the system settings page of this app.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
