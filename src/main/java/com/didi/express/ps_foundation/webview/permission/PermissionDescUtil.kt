/*
 * Shows a permission explanation view on top of an Activity's window and removes it again. Each
 * show call first removes any earlier view and points the static container at the Activity's decor
 * view. It then inflates the layout and adds the view only if both the title and the description
 * are non-empty. The added view is stored as a tag on the container so removeDescView can find it
 * later. Non-Activity contexts are ignored.
 */
package com.didi.express.ps_foundation.webview.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.didi.express.ps_foundation.R

@SuppressLint("StaticFieldLeak")
object PermissionDescUtil {
    const val descTag = "TheOne_Permission_Desc_Tag"
    /**
     * Holds the decor view of the last Activity shown. It is cleared only in removeDescView, and
     * only when a tagged view was found there.
     */
    private var container: ViewGroup? = null
    // Set only while the location description is shown
    var descShown = false

    fun removeDescView() {
        container?.apply {
            val tagView = getTag(R.id.permission_desc_id)
            // If the tag holds no ViewGroup, nothing is removed, and container and descShown keep
            // their values.
            if (tagView != null && tagView is ViewGroup) {
                removeView(tagView)
                container = null
                if (descShown) {
                    descShown = false
                }
            }
        }
    }

    fun showPermissionDesc(context: Context?, permission: Permisssion) {
        if (context is Activity) {
            removeDescView()
            // The decor view is the window's root, so the view added here sits above all of the
            // Activity's content.
            container = context.window.decorView as ViewGroup
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.common_permission_desc_view, container, false)
            val tvName = view.findViewById<TextView>(R.id.permission_name)
            val tvDesc = view.findViewById<TextView>(R.id.permission_desc)

            var permissionName = ""
            var permissionDesc = ""
            var showFlag = false
            // Only LOCTION sets showFlag. EXTERNAL_STORAGE leaves both strings empty. The else
            // branch sets only a title, so its description stays empty.
            when (permission) {
                Permisssion.LOCTION -> {
                    showFlag = true
                    permissionName = context.getString(R.string.permission_loction_title)
                    permissionDesc = context.getString(R.string.permission_loction_desc)
                }

                Permisssion.EXTERNAL_STORAGE -> {
                }

                Permisssion.BLUETOOTH_CONNECT -> {
                    permissionName = context.getString(R.string.permission_bluetooth_connect_title)
                    permissionDesc = context.getString(R.string.permission_bluetooth_connect_desc)
                }

                Permisssion.CAMERA -> {
                    permissionName = context.getString(R.string.permission_camera_title)
                    permissionDesc = context.getString(R.string.pulsar_permission_camera_desc)
                }

                Permisssion.RECORD_AUDIO -> {
                    permissionName = context.getString(R.string.permission_record_audio_title)
                    permissionDesc = context.getString(R.string.permission_record_audio_desc)
                }

                else -> {
                    permissionName = "请同意相关功能申请"
                }
            }

            container?.apply {
                // Requiring both strings means EXTERNAL_STORAGE and any unlisted permission add no
                // view, even though container has already been set.
                if (permissionName.isNotEmpty() && permissionDesc.isNotEmpty()) {
                    tvName.text = permissionName
                    tvDesc.text = permissionDesc
                    // The tag must be set for removeDescView to locate and remove this view.
                    setTag(R.id.permission_desc_id, view)
                    addView(view)
                    if (showFlag) {
                        descShown = true
                    }
                }
            }
        }
    }

    /**
     * Works like showPermissionDesc but takes caller-supplied text. Null, empty or literal "null"
     * strings add no view. descShown is never changed here.
     */
    fun showCustomDesc(context: Context?, permissionName:String? ,desc:String?) {
        if (context is Activity) {
            removeDescView()
            container = context.window.decorView as ViewGroup
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.common_permission_desc_view, container, false)
            val tvName = view.findViewById<TextView>(R.id.permission_name)
            val tvDesc = view.findViewById<TextView>(R.id.permission_desc)


            container?.apply {
                if ( permissionName?.isNotEmpty() == true && desc?.isNotEmpty() == true &&
                    permissionName!="null" && desc!="null") {
                    tvName.text = permissionName
                    tvDesc.text = desc
                    setTag(R.id.permission_desc_id, view)
                    addView(view)
                }
            }
        }
    }
}
