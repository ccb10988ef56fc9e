/*
 * Answers a WebView request for microphone or camera capture by mapping the requested resource to
 * an Android permission and reporting one boolean through WebPermissionCallback. A permission
 * already granted answers true at once. If it was never asked, or is not permanently denied,
 * PermissionUtil requests it while PermissionDescUtil shows its explanation panel, and the panel
 * is removed when the result arrives. Any other case answers false.
 */
package com.didi.express.ps_foundation.webview.util

import android.Manifest
import android.app.Activity
import com.didi.commoninterfacelib.permission.PermissionContext
import com.didi.commoninterfacelib.permission.PermissionUtil
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.webview.other.GuideUtil
import com.didi.express.ps_foundation.webview.permission.PermissionDescUtil
import com.didi.express.ps_foundation.webview.permission.Permisssion

object WebPermissionUtils {

    private val resourceToPermission = mapOf(
        "android.webkit.resource.AUDIO_CAPTURE" to Manifest.permission.RECORD_AUDIO,
        "android.webkit.resource.VIDEO_CAPTURE" to Manifest.permission.CAMERA
    )

    private val permissionByName = mapOf(
        Manifest.permission.RECORD_AUDIO to Permisssion.RECORD_AUDIO,
        Manifest.permission.CAMERA to Permisssion.CAMERA
    )

    // 处理权限请求的方法
    fun requestWebPermission(resources: Array<out String?>?, context: Activity, callback: WebPermissionCallback) {

        if (resources == null || resources.isEmpty()) {
            callback.onResult(false)
            return
        }

        // mapOf keeps insertion order, so when a request names both audio and video capture, only
        // RECORD_AUDIO is checked.
        val permission = resourceToPermission.entries.firstOrNull {
            resources.contains(it.key)
        }?.value

        PSLog.logMessage("onPermissionRequest, permission: $permission")

        if (permission == null) {
            callback.onResult(false)
            return
        }

        if (PermissionUtil.hasPermission(context, permission)) {
            PSLog.logMessage("onPermissionRequest, permission has been granted")
            // 已授予
            callback.onResult(true)
        } else if (!GuideUtil.isPermissionAsked(permission) ||
            !GuideUtil.isPermissionPermanentlyDenied(context, permission)
        ) {
            // Only an Activity that is also a PermissionContext goes on to the prompt. Any other
            // Activity gets false, with no panel shown.
            if (context !is PermissionContext) {
                callback.onResult(false)
                return
            }

            permissionByName[permission]?.let { permissionType ->
                PermissionDescUtil.showPermissionDesc(context, permissionType)
            }

            PSLog.logMessage("onPermissionRequest, requestPermission")
            // 未授予,请求权限
            PermissionUtil.requestPermission(
                context,
                { result, _ ->
                    PSLog.logMessage("onPermissionRequest, requestPermission result, isGranted: $result")
                    // The panel is removed before the callback runs. The permission is marked as
                    // asked only after the result, and that mark feeds the isPermissionAsked check
                    // on later requests.
                    PermissionDescUtil.removeDescView()
                    callback.onResult(result)
                    GuideUtil.markPermissionAsked(permission)
                },
                permission,
                false
            )
        } else {
            PSLog.logMessage("onPermissionRequest, permission has been rejected")
            // 权限已被拒绝
            callback.onResult(false)
        }
    }


}
