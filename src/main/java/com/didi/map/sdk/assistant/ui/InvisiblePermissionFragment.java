/*
 * Runs the app's microphone (record-audio) permission flow from a Fragment. requestAudioPermission
 * either calls requestPermissions for RECORD_AUDIO while a description overlay is shown, or, once
 * a denial has been saved, shows an alert dialog that can open the app's system settings.
 * onRequestPermissionsResult removes the overlay and saves the denied or granted outcome in
 * AssistantPref. It then passes every result to the SPI permission provider and to VoiceManager.
 * The saved flag decides which path the next request takes.
 */
package com.didi.map.sdk.assistant.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.map.lib.permission.MapPermissionDescUtil;
import com.didi.map.lib.permission.PermissionAlertDialogFragment;
import com.didi.map.sdk.assistant.R;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.spi.IPermissionProvider;
import com.didi.map.sdk.assistant.spi.SpiLoader;
import com.didi.map.sdk.assistant.util.AssistantPref;

public class InvisiblePermissionFragment extends Fragment {

    /**
     * Only results with this code clear the overlay and update the saved denial flag; results with
     * other codes are still passed on to the provider and VoiceManager.
     */
    public static final int REQUEST_CODE_RECORD_AUDIO = 1004;

    public static final String DIALOG_TAG_AUDIO_PERMISSION = "dialog_tag_audio_permission";

    public static void showAudioPermissionDescription(Activity activity) {
        MapPermissionDescUtil.INSTANCE.showDecorDesc(activity, "录音权限使用说明", "用于IM发送语音消息、客服语音沟通、导航语音助手、行程安全录音");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The overlay is removed even when the permissions array is empty, so a cancelled request
        // still clears it.
        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            MapPermissionDescUtil.INSTANCE.removeDecorDesc();
        }
        if (requestCode == REQUEST_CODE_RECORD_AUDIO && permissions.length > 0) {
            // Only the first entry is checked, because this fragment's request asks for the single
            // RECORD_AUDIO permission.
            if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED && getContext() != null) {
                    AssistantPref.getInstance(getContext()).setAudioDenied(true);
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AssistantPref.getInstance(getContext()).setAudioDenied(false);
                }
            }
        }
        // The provider is looked up on each result, so a missing provider only skips this step.
        IPermissionProvider iPermissionProvider = SpiLoader.getInstance().getPermissionProvider();
        if (iPermissionProvider != null) {
            iPermissionProvider.onPermissionResult(this, requestCode, permissions, grantResults);
        }
        VoiceManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestAudioPermission() {
        // After a saved denial the system prompt is skipped, and the dialog sends the user to
        // settings instead.
        if (AssistantPref.getInstance(getContext()).isAudioDenied()) {
            showPromptAudioPermissionDialog(getActivity());
        } else {
            // The overlay needs an activity, but the permission request is made even without one.
            if (getActivity() != null) {
                showAudioPermissionDescription(getActivity());
            }
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
        }
    }
    public void showPromptAudioPermissionDialog(final FragmentActivity activity) {
        // A dialog cannot be shown on a missing, finishing or destroyed activity, so the call is
        // logged and nothing is shown.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            NaviAssistantLogger.getInstance().log("InvisiblePerm", "showPromptAudioPermissionDialog no activity");
            return;
        }
        PermissionAlertDialogFragment.DialogParams dialogParams = new PermissionAlertDialogFragment.DialogParams();
        dialogParams.title = activity.getString(R.string.dvoice_microphone_setting);
        dialogParams.content = activity.getString(R.string.dvoice_plz_open_microphone_permission);
        dialogParams.cancelText = "不同意";
        dialogParams.confirmText = "同意";
        // Whichever button closes the dialog, dismissing it removes the overlay shown by the last
        // line of this method.
        dialogParams.dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                MapPermissionDescUtil.INSTANCE.removeDecorDesc();
            }
        };
        dialogParams.confirmListener = new PermissionAlertDialogFragment.OnClickListener() {

            @Override
            public void onClick(DialogFragment fragment, View v) {
                // Opens this package's app details page in system settings, where the microphone
                // permission can be turned on by hand.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(localIntent);
                fragment.dismiss();
            }
        };
        dialogParams.cancelListener = new PermissionAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(DialogFragment fragment, View v) {
                fragment.dismiss();
            }
        };
        DialogFragment fragment = PermissionAlertDialogFragment.newInstance(dialogParams);
        fragment.show(activity.getSupportFragmentManager(), DIALOG_TAG_AUDIO_PERMISSION);
        // The overlay is shown together with the dialog and stays up until the dismiss listener
        // removes it.
        showAudioPermissionDescription(activity);
    }
}
