/*
 * Checks and requests the platform permission to draw over other apps. The request builds a
 * settings intent scoped to this package and starts it only when some activity resolves it;
 * otherwise it logs a warning.
 */
package com.didi.dimina.starbox.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.didi.dimina.container.util.LogUtil

object PermissionUtil {

    const val TARGET_API_LEVEL = 24

    fun canDrawOverlays(context: Context) =
        Settings.canDrawOverlays(context)

    fun requestOverlayPermission(context: Context) {
        val uri = Uri.parse("package:${context.packageName}")
        //注意就是"package:"这里有个冒号,后面不能留空格
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
        // Outside an Activity, the platform rejects an activity launch that lacks the new task
        // flag.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (context.packageManager.resolveActivity(intent, 0) != null) {
            context.startActivity(intent)
        } else {
            LogUtil.warn("PermissionUtil", "starbox 没有解析OVERLAY_PERMISSIONd的页面")
        }
    }
}
