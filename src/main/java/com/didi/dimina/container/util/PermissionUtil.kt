/*
 * Requests one runtime permission through AndPermission and reports the result to a
 * SinglePermissionCallBack. requestPermission answers at once when the permission is already held.
 * Otherwise it shows an optional explanation dialog beside the system prompt and closes it on
 * either outcome. A JS API denial for a permission the system will not prompt for again goes
 * through showRejectedDialog, which can open the settings page. Either button in that dialog still
 * reports a denial.
 */
package com.didi.dimina.container.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.didi.dimina.container.R
import com.didi.dimina.container.bridge.permission.DiminaPermissionDescDialog
import com.didi.dimina.container.bridge.permission.PermissionDescInfo
import com.didi.dimina.container.bridge.permission.SinglePermissionCallBack
import com.didi.dimina.container.secondparty.permission.AndPermission

/**
 * Asks for one runtime permission for a mini program: explains why while the system prompt is
 * open, and when a JS API asked for a permission the system no longer prompts for, offers the
 * settings page.
 */
object PermissionUtil {

    fun hasPermission(context: Context, permission: String): Boolean =
        AndPermission.hasPermissions(context, permission)

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun requestPermission(
        activity: Activity,
        permission: String,
        descInfo: PermissionDescInfo?,
        isJsApiRequest: Boolean,
        callBack: SinglePermissionCallBack
    ) {
        if (hasPermission(activity, permission)) {
            callBack.onGranted(permission)
            return
        }
        // Without descInfo no dialog is created, and the safe calls skip every later dismiss.
        val descDialog = descInfo?.let { DiminaPermissionDescDialog(activity, it) }
        descDialog?.show()
        AndPermission.with(activity).runtime().permission(permission)
            .onGranted {
                descDialog?.dismiss()
                callBack.onGranted(permission)
            }
            .onDenied {
                descDialog?.dismiss()
                // The system shows no prompt any more once the user chose not to be asked again.
                if (isJsApiRequest && descInfo != null &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                ) {
                    // descInfo must be non-null on this path because the dialog shows its desc
                    // text.
                    showRejectedDialog(activity, permission, descInfo, callBack)
                } else {
                    callBack.onDenied(permission)
                }
            }
            .start()
    }

    private fun showRejectedDialog(
        activity: Activity,
        permission: String,
        descInfo: PermissionDescInfo,
        callBack: SinglePermissionCallBack
    ) {
        val dialog = Dialog(activity, R.style.DiminaPermissionDialogTransparent)
        dialog.setContentView(R.layout.dimina_dialog_permission_rejected_confirm)
        // The dialog cannot be cancelled, so it closes only through a button, and both buttons
        // call the callback.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.dimina_rejected_permission_desc_content).text = descInfo.desc
        dialog.findViewById<View>(R.id.dimina_rejected_permission_desc_cancel).setOnClickListener {
            dialog.dismiss()
            callBack.onDenied(permission)
        }
        dialog.findViewById<View>(R.id.dimina_rejected_permission_desc_confirm).setOnClickListener {
            dialog.dismiss()
            AndPermission.with(activity).runtime().setting().start(REQUEST_CODE_SETTING)
            // The denial is reported right away; the outcome of the settings visit is not waited
            // for here.
            callBack.onDenied(permission)
        }
        dialog.show()
    }

    private const val REQUEST_CODE_SETTING = 100
}
