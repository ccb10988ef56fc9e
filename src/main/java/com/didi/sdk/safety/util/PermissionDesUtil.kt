/*
 * Overlays a permission explanation view on an Activity's decor view and later removes it.
 * showPermissionDesc inflates the view and fills in a title and description for CAMERA or RECORD.
 * It then adds the view to the decor view and stores it as the decor view's tag under
 * safety_root_view_id. hidePermissionDesc reads that tag back to find the view to remove. Both
 * methods do nothing when the context is not an Activity.
 */
package com.didi.sdk.safety.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import sdk.didi.com.safety.R

object PermissionDesUtil{
    private const val PERMISSION_TAG = "permission_pop_tag"
    @JvmStatic
    fun hidePermissionDesc(context: Context?) {
        (context as? Activity)?.let {
            val decorView = it.window.decorView as ViewGroup
            (decorView.getTag(R.id.safety_root_view_id) as? View)?.let {
                decorView.removeView(it)
            }
        }
    }
    @JvmStatic
    fun showPermissionDesc(context: Context?, permission: Permisssion){
        if (context is Activity){
            val decorView = context.window.decorView as ViewGroup
            // The decor view is passed only to supply layout params (attachToRoot is false). The
            // view is attached explicitly further down.
            val contentView = LayoutInflater.from(context).inflate(R.layout.common_permission_desc_view,decorView,false)
            val permissionName = contentView.findViewById<TextView>(R.id.permission_name)
            val permissionDesc = contentView.findViewById<TextView>(R.id.permission_desc)
            var name = ""
            var desc = ""
            when (permission){
                Permisssion.CAMERA -> {
                    name = context.getString(R.string.permission_camera_title)
                    desc = context.getString(R.string.permission_camera_desc)
                }
                Permisssion.RECORD -> {
                    name = context.getString(R.string.permission_record_title)
                    desc = context.getString(R.string.permission_record_desc)
                }
                else -> {}
            }
            // Any permission other than CAMERA or RECORD leaves both strings empty, so nothing is
            // added and no tag is set.
            if (name.isEmpty() || desc.isEmpty()) return
            permissionName.text = name
            permissionDesc.text = desc
            // The tag is the only link between show and hide. hidePermissionDesc finds the view
            // solely through this key.
            decorView.setTag(R.id.safety_root_view_id,contentView)
            decorView.addView(contentView)
        }
    }

}
