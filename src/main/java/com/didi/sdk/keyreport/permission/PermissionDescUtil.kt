/*
 * Shows a permission explanation overlay on top of an Activity's window, and removes it again.
 * Each show overload first hides the earlier overlay and inflates a fresh view from one layout. It
 * attaches that view to the window's decor view only when both a name and a description are
 * non-empty. The second overload looks the texts up in string resources by permission. The shared
 * fields let hidePermissionDesc later detach whatever was shown last.
 */
package com.didi.sdk.keyreport.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.didi.sdk.keyreport.R

@SuppressLint("StaticFieldLeak")
object PermissionDescUtil {

    /**
     * Only the most recent show call's views are kept. Showing again first hides the earlier
     * overlay, so hidePermissionDesc leaves none attached.
     */
    private var decorView: ViewGroup? = null
    private var rootView: View? = null

    /**
     * 隐藏提示视图
     */
    fun hidePermissionDesc() {
        // Does nothing until a show call passes the Activity check, because decorView is still
        // null; the fields are not cleared, so a repeat call targets an already detached view.
        decorView?.removeView(rootView)
    }

    /**
     * 模拟权限提示界面
     */
    fun showPermissionDesc(context: Context?, permissionName: String?, permissionDesc: String?) {
        // Null or non-Activity contexts are ignored, and any overlay already shown stays in place.
        if (context !is Activity) return
        hidePermissionDesc()
        // The cast throws ClassCastException if the decor view is not a ViewGroup.
        decorView = context.window.decorView as ViewGroup
        rootView =
            LayoutInflater.from(context).inflate(R.layout.map_common_permission_desc_view, decorView, false)
        val permissionNameView = rootView?.findViewById<TextView>(R.id.permission_name)
        val permissionDescView = rootView?.findViewById<TextView>(R.id.permission_desc)
        // If either text is null or empty, the new view is kept in rootView but never attached, so
        // no overlay is left on screen.
        if (!permissionName.isNullOrEmpty() && !permissionDesc.isNullOrEmpty() && decorView != null) {
            permissionNameView?.text = permissionName
            permissionDescView?.text = permissionDesc
            decorView?.addView(rootView)
        }
    }


    /**
     * 模拟权限提示界面
     */
    fun showPermissionDesc(context: Context?, permission: Permisssion) {
        if (context !is Activity) return
        hidePermissionDesc()
        decorView = context.window.decorView as ViewGroup
        rootView =
            LayoutInflater.from(context).inflate(R.layout.map_common_permission_desc_view, decorView, false)
        val permissionNameView = rootView?.findViewById<TextView>(R.id.permission_name)
        val permissionDescView = rootView?.findViewById<TextView>(R.id.permission_desc)

        var permisssionName = ""
        var permisssionDesc = ""
        // Each branch loads a title and description pair; a permission without a branch leaves
        // both strings empty, so nothing is added below.
        when (permission) {
            Permisssion.CAMERA -> {
                permisssionName = context.getString(R.string.map_permission_camera_title);
                permisssionDesc = context.getString(R.string.map_permission_camera_desc);
            }
            Permisssion.CONTACT -> {
                permisssionName = context.getString(R.string.map_permission_contacter_title);
                permisssionDesc = context.getString(R.string.map_permission_contacter_desc);
            }
            Permisssion.LOCTION -> {
                permisssionName = context.getString(R.string.map_permission_loction_title);
                permisssionDesc = context.getString(R.string.map_permission_loction_desc);
            }
            Permisssion.RECORD_AUDIO -> {
                permisssionName = context.getString(R.string.map_permission_record_audio_title);
                permisssionDesc = context.getString(R.string.map_permission_record_audio_desc);
            }
            Permisssion.EXTERNAL_STORAGE -> {
                permisssionName = context.getString(R.string.map_permission_external_storage_title);
                permisssionDesc = context.getString(R.string.map_permission_external_storage_desc);
            }
        }

        if (permisssionName.isNotEmpty() && permisssionDesc.isNotEmpty() && decorView != null) {
            permissionNameView?.text = permisssionName
            permissionDescView?.text = permisssionDesc
            decorView?.addView(rootView)
        }
    }

}
