/*
 * Shows a permission explanation banner, inflated from one layout, either on top of an Activity's
 * decor view or inside a given parent, and removes it again. Each place tags its banner with its
 * own fixed id, so showing again replaces the previous banner and the remove methods can find it;
 * the two places are tracked apart.
 */
package com.didi.map.lib.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.didi.map.lib.R

@SuppressLint("StaticFieldLeak")
object MapPermissionDescUtil {
    /**
     * Decor view of the last Activity given to showDecorDesc; kept so removeDecorDesc needs no
     * Activity, and null after removal.
     */
    private var descHostView: ViewGroup? = null

    fun removeDecorDesc() {
        val oldView = descHostView?.findViewById<View>(R.id.map_permission_desc_in_decorview)
        if (oldView != null) {
            descHostView?.removeView(oldView)
        }
        descHostView = null
    }

    fun removeParentDesc(parentView: ViewGroup?) {
        val oldView = parentView?.findViewById<View>(R.id.map_permission_desc_in_parentview)
        if (oldView != null) {
            parentView.removeView(oldView)
        }
    }

    fun showDecorDesc(ctx: Context?, permissionName: String?, permissionDesc: String?) {
        // A null or non-Activity context returns without touching any state.
        if (ctx !is Activity) {
            return
        }
        // Stored before the text check below, so the old banner is removed and the host kept even
        // when nothing new is shown.
        descHostView = ctx.window.decorView as ViewGroup
        var oldView = descHostView?.findViewById<View>(R.id.map_permission_desc_in_decorview)
        if (oldView != null) {
            descHostView?.removeView(oldView)
        }
        val descView = LayoutInflater.from(ctx)
            .inflate(R.layout.map_publib_permission_toast_view, descHostView, false)
        descView?.id = R.id.map_permission_desc_in_decorview
        var permissionNameView: TextView? = null
        var permissionDescView: TextView? = null
        if (descView != null) {
            permissionNameView = descView.findViewById(R.id.permission_name)
            permissionDescView = descView.findViewById(R.id.permission_desc)
        }
        if (TextUtils.isEmpty(permissionName) ||
            TextUtils.isEmpty(permissionDesc) ||
            descHostView == null
        ) {
            // Example: showDecorDesc(activity, "Location", "") removes any shown banner and adds
            // none.
            return
        }
        permissionNameView?.text = permissionName
        permissionDescView?.text = permissionDesc
        descHostView?.addView(descView)
    }

    fun showParentDesc(
        ctx: Context?,
        permissionName: String?,
        permissionDesc: String?,
        parentView: ViewGroup?
    ) {
        if (parentView == null) {
            return
        }
        if (ctx == null) {
            return
        }
        var oldView = parentView?.findViewById<View>(R.id.map_permission_desc_in_parentview)
        if (oldView != null) {
            parentView.removeView(oldView)
        }
        val descView = LayoutInflater.from(ctx)
            .inflate(R.layout.map_publib_permission_toast_view, parentView, false)
        descView?.id = R.id.map_permission_desc_in_parentview
        var permissionNameView: TextView? = null
        var permissionDescView: TextView? = null
        if (descView != null) {
            permissionNameView = descView.findViewById(R.id.permission_name)
            permissionDescView = descView.findViewById(R.id.permission_desc)
        }
        if (TextUtils.isEmpty(permissionName) ||
            TextUtils.isEmpty(permissionDesc)
        ) {
            // Empty texts likewise leave the parent with no banner.
            return
        }
        permissionNameView?.text = permissionName
        permissionDescView?.text = permissionDesc
        parentView.addView(descView)
    }
}
