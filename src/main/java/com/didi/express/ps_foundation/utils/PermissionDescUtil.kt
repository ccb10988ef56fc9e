/*
 * Overlays a short description banner on an Activity's window, either for a known permission or
 * with caller-supplied text, and removes it later. Both show methods record the Activity's decor
 * view in a singleton field, inflate the same layout, and keep the inflated view as a tag on the
 * decor view. removePermissionDesc reads that tag to find the banner and then forgets the
 * container. A null or non-Activity context makes either show method do nothing, and removal
 * before any show does nothing.
 */
package com.didi.express.ps_foundation.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.core.permission.PSPermission

/**
 * The suppression silences the lint warning about a static field holding a view, which
 * decorContainer does between calls.
 */
@SuppressLint("StaticFieldLeak")
object PermissionDescUtil {

    /**
     * Decor view of the last Activity passed to a show method; it is cleared only when a tagged
     * ViewGroup is actually removed.
     */
    private var decorContainer: ViewGroup?= null

    const val permissionDescTag = "TheOne_Permission_Desc_Tag"

    fun removePermissionDesc(){
        decorContainer?.let {
            val descView = it.getTag(R.id.permission_desc_id)
            if(descView is ViewGroup) {
                it.removeView(descView)
                decorContainer = null
            }
        }
    }

    fun showPermissionDesc(context: Context?, permission: PSPermission) {
        (context as? Activity)?.run {
            decorContainer = this.window.decorView as ViewGroup
            // The decor view is passed only for layout params (attachToRoot false), so the banner
            // is attached later by addView and only when its text passes the checks.
            val descView = LayoutInflater.from(this).inflate(R.layout.common_permission_desc_view, decorContainer, false)
            val viewName: TextView = descView.findViewById(R.id.permission_name)
            val viewDesc: TextView = descView.findViewById(R.id.permission_desc)

            var name = ""
            var desc = ""
            // Only these three permissions map to a title/description pair; any other leaves both
            // strings empty, so nothing is added, though decorContainer has already been replaced.
            when(permission){
                PSPermission.LOCATION -> {
                    name = context.getString(R.string.permission_location_title)
                    desc = context.getString(R.string.permission_location_desc)
                }
                PSPermission.CAMERA -> {
                    name = context.getString(R.string.permission_camera_title)
                    desc = context.getString(R.string.pulsar_permission_camera_desc)
                }
                PSPermission.EXTERNAL_STORAGE -> {
                    name = context.getString(R.string.permission_external_storage_title)
                    desc = context.getString(R.string.permission_external_storage_desc)
                }
                else -> {}
            }
            decorContainer?.let {
                if(name.isNotEmpty() && desc.isNotEmpty()){
                    viewName.text = name
                    viewDesc.text = desc
                    // The tag is how removePermissionDesc finds the view; a later call removes
                    // the older view before tagging the newer one.
                    (it.getTag(R.id.permission_desc_id) as? ViewGroup)?.let { old -> it.removeView(old) }
                    it.setTag(R.id.permission_desc_id, descView)
                    // addView without an index appends, so the banner is drawn above the decor
                    // view's existing children.
                    it.addView(descView)
                }
            }
        }
    }

    fun showCustomDesc(context: Context?, name: String?, desc: String?) {
        (context as? Activity)?.run {
            decorContainer = this.window.decorView as ViewGroup
            val descView = LayoutInflater.from(this).inflate(R.layout.common_permission_desc_view, decorContainer, false)
            val viewName: TextView = descView.findViewById(R.id.permission_name)
            val viewDesc: TextView = descView.findViewById(R.id.permission_desc)
            decorContainer?.let {
                // The literal text "null" counts as missing, just like null or empty; if either
                // value fails, no view is added.
                if(name != null && name.isNotEmpty() && name != "null" && desc != null && desc.isNotEmpty() && desc != "null"){
                    viewName.text = name
                    viewDesc.text = desc
                    (it.getTag(R.id.permission_desc_id) as? ViewGroup)?.let { old -> it.removeView(old) }
                    it.setTag(R.id.permission_desc_id, descView)
                    it.addView(descView)
                }
            }
        }
    }
}
