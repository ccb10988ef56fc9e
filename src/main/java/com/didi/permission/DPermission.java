/*
 * Offers static entry points for requesting Android runtime permissions from an Activity or a
 * Fragment, and for showing a dialog that sends the user to the app's system settings page. Every
 * request is passed on to PermissionManagerByFragment, and the Fragment overloads first look up
 * their host Activity. The dialog methods all lead to one builder method, whose positive button
 * calls openAppSettings before notifying the optional callback.
 */
package com.didi.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * 权限框架，权限请求
 */
public class DPermission {

    /**
     * Takes no permission list, because PermissionManagerByFragment looks up the permissions from
     * requestCode, so the code must already be mapped to a permission set.
     */
    public static void requestPermission(Activity activity, final int requestCode, OnPermissionCallback permissionCallback) {
        PermissionManagerByFragment.requestPermission(activity, requestCode, permissionCallback);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionCallback permissionCallback) {
        PermissionManagerByFragment.requestPermissions(activity, requestCode, permissions, permissionCallback);
    }

    /**
     * If the fragment is not attached, getActivity() yields null, and the request then returns
     * without ever calling permissionCallback.
     */
    public static void requestPermission(Fragment fragment, final int requestCode, OnPermissionCallback permissionCallback) {
        requestPermission(fragment.getActivity(), requestCode, permissionCallback);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions, OnPermissionCallback permissionCallback) {
        requestPermissions(fragment.getActivity(), requestCode, permissions, permissionCallback);
    }

    /**
     * Uses fixed labels ("取消" cancel, "设置权限" set permissions) and passes no callback, so only the
     * settings button does anything beyond closing the dialog.
     */
    public static void showSettingsDialog(Context context, String title, String content) {
        showTipDialog(context, title, content, "取消", "设置权限", R.style.TipsDialogTheme, null);
    }

    /**
     * The negative button only reports onCancel, and tipCallback may be null, in which case both
     * buttons just close the dialog apart from the settings launch.
     */
    public static void showTipDialog(final Context context, String title, String content,
                                     String button1Text, String button2Text, @StyleRes int themeResId, final OnTipDialogCallback tipCallback) {
        new AlertDialog.Builder(context, themeResId)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(button1Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tipCallback != null) {
                            tipCallback.onCancel();
                        }
                    }
                })
                .setPositiveButton(button2Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Settings are opened before onConfirm runs, so the callback fires after
                        // the settings activity has been launched.
                        DPermission.openAppSettings(context);
                        if (tipCallback != null) {
                            tipCallback.onConfirm();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the same dialog, using R.style.TipsDialogTheme as its theme.
     */
    public static void showTipDialog(final Context context, String title, String content,
                                     String button1Text, String button2Text, final OnTipDialogCallback tipCallback) {
        showTipDialog(context, title, content, button1Text, button2Text, R.style.TipsDialogTheme, tipCallback);
    }

    public static void openAppSettings(Context context) {
        // Points the app details settings page at the package named by WsgSecInfo.packageName().
        Uri uri = Uri.fromParts("package", WsgSecInfo.packageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        context.startActivity(intent);
    }
}
