/*
 * Checks whether location can be used: both coarse and fine permission must be granted, and the
 * GPS or network provider must be on. When it can't, it guides the user with one dialog at a time.
 * Static methods do the checks and open system settings. An instance keeps the current prompt in a
 * weak reference, plus two flags that record why a check was put off. checkPermissionAndPrompt
 * closes any earlier prompt, backs off while another alert dialog is up, and puts the switch
 * dialog ahead of the permission dialog. The two "returned" methods pick the check up again from
 * whichever flag was set.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.map.lib.permission.MapPermissionDescUtil;
import com.didi.map.lib.permission.PermissionAlertDialogFragment;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationPermissionHelper {
    public static final String LOG_TAG = "LocationPermission";

    public static final String PERMISSION_DIALOG_TAG = "selfdriving_dialog_location_permission";
    public static final String SWITCH_DIALOG_TAG = "selfdriving_dialog_location_switch";

    /**
     * Collects every denied permission and returns true only when that list is empty. For example,
     * coarse granted but fine denied leaves one entry, so the result is false.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String perm : Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm);
            }
        }
        return deniedPermissions.isEmpty();
    }

    public static boolean isLocationServiceEnabled(Context context) {
        // A null context counts as enabled, so callers skip the prompt rather than fail.
        if(context ==null){
            return true;
        }
        if(!isLocationFeatureEnabled()){
            return true;
        }
        // Either provider is enough: GPS off with network on still returns true.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    /**
     * 判断当前位置信息是否准备好，准备就绪的校验是两个
     * 1.定位是否允许使用
     * 2.定位权限是否打开
     */
    public static boolean isLocationReady(Context context){
        // As in the checks it calls, missing input or a disabled feature counts as ready, so no
        // prompt follows.
        if(context ==null){
            return true;
        }
        if(!isLocationFeatureEnabled()){
            return true;
        }
        return isLocationServiceEnabled(context) && isLocationPermissionGranted(context);
    }


    public static boolean isLocationReadyForActivity(FragmentActivity activity){
        if(activity ==null){
            return true;
        }
        if(!isLocationFeatureEnabled()){
            return true;
        }
        return isLocationServiceEnabled(activity) && isLocationPermissionGranted(activity);
    }

    /**
     * The gate every check and prompt goes through. As written it returns true, so callers go on
     * to the real checks.
     */
    public static boolean isLocationFeatureEnabled() {
        return true;
    }

    public static void onPermissionDialogOk(@NonNull FragmentActivity self, DialogFragment dialog, View v) {
        DrivingLog.logInfo(LOG_TAG, "promptLocationPermission click ok");
        // Sends the user to this app's details page, where permissions are changed, then closes
        // the prompt.
        openAppSettings(self);
        dialog.dismiss();
    }

    public static void onPermissionDialogCancel(DialogFragment dialog, View v) {
        DrivingLog.logInfo(LOG_TAG, "promptLocationPermission click cancel");
        dialog.dismiss();
    }

    public static void onSwitchDialogCancel(DialogFragment dialog, View v) {
        DrivingLog.logInfo(LOG_TAG, "promptLocationSwitch click cancel");
        dialog.dismiss();
    }

    public static void openAppSettings(Activity activity) {
        // The "package:" URI points the details screen at this app rather than a list of apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    public static void openLocationSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Weak, so the helper does not keep a dismissed or destroyed fragment alive. It is cleared
     * only when the helper itself dismisses the dialog.
     */
    public WeakReference<DialogFragment> dialogRef = null;
    /**
     * Set when the user leaves for location settings from the switch dialog.
     * onLocationSwitchReturned consumes it.
     */
    public boolean locationSwitchPending = false;
    /**
     * Set when another app alert dialog stopped a check. onPermissionReturned consumes it.
     */
    public boolean alertDialogBlocked = false;

    public LocationPermissionHelper() {
    }

    public void checkLocationOnEntry(@NonNull FragmentActivity activity) {
        checkPermissionAndPrompt(activity, true);
    }

    public void checkPermissionAndPrompt(@Nullable FragmentActivity activity, boolean checkSwitch) {
        if (activity == null) {
            DrivingLog.logInfo(LOG_TAG, "checkPermissionAndPromt ingored activity=null");
            return;
        }
        if(!isLocationFeatureEnabled()){
            return;
        }

        // Closes the prompt this helper showed last, along with its description overlay, so a new
        // check never stacks a second prompt on top.
        DialogFragment existedDialog = getCurrentDialogFragment();
        if (existedDialog != null){
            existedDialog.dismiss();
            dialogRef = null;
            MapPermissionDescUtil.INSTANCE.removeDecorDesc();
        }

        // Another alert dialog wins. The check is recorded as blocked and resumed later, not shown
        // over it.
        if (isAlertDialogShowing(activity)) {
            DrivingLog.logInfo(LOG_TAG, "checkPermissionAndPromt ingored isAlertDialogFragmentShowing=true");
            alertDialogBlocked = true;
            return;
        }
        // The service switch is checked first. When it is off, only the switch dialog shows, and
        // permission is checked on a later call with checkSwitch false.
        if (checkSwitch && !isLocationServiceEnabled(activity)) {
            showLocationSwitchDialog(activity);
        } else if (!isLocationPermissionGranted(activity)) {
            DrivingLog.logInfo(LOG_TAG, "checkPermissionAndPrompt fail promptLocationPermission");
            showPermissionDialog(activity);
        }
    }

    @Nullable
    public final DialogFragment getCurrentDialogFragment() {
        if (dialogRef == null) {
            return null;
        }
        // Returns null both when nothing was stored and when the fragment has already been
        // collected.
        DialogFragment dialog = dialogRef.get();
        if (dialog == null) {
            return null;
        }
        return dialog;
    }

    public void hidePermissionDialog() {
        DrivingLog.logInfo(LOG_TAG, "hidePermissionDialog");
        DialogFragment dialog = getCurrentDialogFragment();

        // Dismisses only a fragment still attached to a manager. dismissAllowingStateLoss lets
        // this run after the activity saved its state. The overlay is removed either way.
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
            dialogRef = null;
        }
        MapPermissionDescUtil.INSTANCE.removeDecorDesc();
    }

    public void dismissPermissionDialog() {
        hidePermissionDialog();
    }

    public boolean isPermissionDialogShowing() {
        DialogFragment dialog = getCurrentDialogFragment();
        if (dialog == null) {
            return false;
        }
        // The fragment may exist before or after its Dialog does, so a missing Dialog counts as
        // not showing.
        Dialog d = dialog.getDialog();
        if (d == null) {
            return false;
        }
        return d.isShowing();
    }

    public final boolean isAlertDialogShowing(@NonNull FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                // Only AlertDialogFragments under other tags count, so the helper's own permission
                // and switch prompts never block a check.
                if (fragment instanceof AlertDialogFragment &&
                        !TextUtils.equals(fragment.getTag(), PERMISSION_DIALOG_TAG) &&
                        !TextUtils.equals(fragment.getTag(), SWITCH_DIALOG_TAG)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onPermissionReturned(@NonNull FragmentActivity activity, boolean checkSwitch) {
        if(!isLocationFeatureEnabled()){
            return;
        }

        // Runs only when a check was blocked and the caller allows resuming. The resumed check
        // skips the switch test and looks at permission only.
        if (!alertDialogBlocked || !checkSwitch) {
            return;
        }
        alertDialogBlocked = false;
        checkPermissionAndPrompt(activity, false);
    }

    public void onLocationSwitchReturned(@NonNull FragmentActivity activity) {
        if(!isLocationFeatureEnabled()){
            return;
        }

        // Acts only after the user left from the switch dialog. If the service is still off on
        // return, nothing more is shown.
        if (!locationSwitchPending) {
            return;
        }
        locationSwitchPending = false;
        if (isLocationServiceEnabled(activity)) {
            checkPermissionAndPrompt(activity, false);
        }
    }

    public final void showPermissionDialog(@NonNull FragmentActivity activity) {
        PermissionAlertDialogFragment.DialogParams params = new PermissionAlertDialogFragment.DialogParams();
        params.title = "定位服务已关闭";
        params.content = "无法获得您的位置，请检查系统设置。开启定位服务可用于确定您的实时位置信息，为您提供路径规划、路况提示和偏航提醒、路程和所需时间计算服务。";
        params.desc = "您也可以在“设置”＞“应用与权限”＞“权限管理”中更改权限配置。";
        params.cancelText = "取消";
        params.confirmText = "设置";
        // Confirm opens app settings and cancel just closes. Either way, the dismiss listener
        // below removes the description overlay.
        params.confirmListener = (dialog, view) -> onPermissionDialogOk(activity, dialog, view);
        params.cancelListener = (dialog, view) -> onPermissionDialogCancel(dialog, view);
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DrivingLog.logInfo(LOG_TAG, "promptLocationPermission onDismiss");
                MapPermissionDescUtil.INSTANCE.removeDecorDesc();
            }
        };

        DialogFragment dialogFragment = PermissionAlertDialogFragment.newInstance(params);
        dialogFragment.show(activity.getSupportFragmentManager(), PERMISSION_DIALOG_TAG);
        // Stored after show, so getCurrentDialogFragment and hidePermissionDialog can reach this
        // prompt.
        dialogRef = new WeakReference<>(dialogFragment);
        String title = "位置权限使用说明";
        String permissionDesc = "我们会通过WiFi Mac 地址（BSSID）、WiFi列表、基站信息、GPS（经度、纬度）来校准您的位置信息，用于帮助您便捷输入上车点、记录轨迹、规划导航路线、维护安全秩序、防控运营风险、保障账号安全、方便您自主进行位置共享或者向您推送周边服务或信息";
        //在dialog show后，弹出 permission-desc
        MapPermissionDescUtil.INSTANCE.showDecorDesc(activity,title,permissionDesc);

    }

    /**
     * Built like the permission dialog, but with no dismiss listener and no description overlay.
     * Confirm leads to the system location settings instead.
     */
    public final void showLocationSwitchDialog(@NonNull FragmentActivity activity) {
        PermissionAlertDialogFragment.DialogParams params = new PermissionAlertDialogFragment.DialogParams();
        params.title = "定位服务已关闭";
        params.content = "无法获得您的位置，请检查系统设置。开启定位服务可用于确定您的实时位置信息，为您提供路径规划、路况提示和偏航提醒、路程和所需时间计算服务。";
        params.desc = "您也可以在“设置”＞“隐私”＞“定位服务”中更改权限配置。";
        params.cancelText = "取消";
        params.confirmText = "设置";
        params.confirmListener = (dialog, view) -> onSwitchDialogOk(activity, dialog, view);
        params.cancelListener = (dialog, view) -> onSwitchDialogCancel(dialog, view);

        DialogFragment dialogFragment = PermissionAlertDialogFragment.newInstance(params);
        dialogFragment.show(activity.getSupportFragmentManager(), SWITCH_DIALOG_TAG);
        dialogRef = new WeakReference<>(dialogFragment);
    }

    public final void onSwitchDialogOk(FragmentActivity self, DialogFragment dialog, View v) {
        DrivingLog.logInfo(LOG_TAG, "promptLocationSwitch click ok");
        openLocationSettings(self);
        dialog.dismiss();
        // Marks that settings were opened from this prompt, so that onLocationSwitchReturned
        // checks permission once the user comes back.
        locationSwitchPending = true;
    }
}
