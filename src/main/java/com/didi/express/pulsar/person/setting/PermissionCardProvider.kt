/*
 * Fills the permission settings card with live state once the cards are built. onCardsReady labels
 * each permission row as open or closed from runtime permission checks and the notification
 * setting, hides rows that do not apply and sets the clipboard switch. The class is registered as
 * a BaseCardProvider under the alias permission for service lookup. Row taps open the notification
 * settings screen or the app's system settings page. Toggling the clipboard switch both posts a
 * consent log to a remote endpoint and updates the local clipboard flag.
 */
package com.didi.express.pulsar.person.setting

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.didi.beatles.im.access.notify.NotificationUtils
import com.didi.beatles.im.activity.IMSettingsActivity
import com.didi.commoninterfacelib.permission.IntentUtil
import com.didi.express.ps_foundation.KopRequestUtil
import com.didi.express.pulsar.R
import com.didi.express.pulsar.clipboard.PsClipBoardHelper
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didichuxing.kop.ErrorBean
import com.didichuxing.kop.ResponseBean
import com.didichuxing.kop.listener.IHttpListener
import com.didichuxing.security.safecollector.WsgSecInfo
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date

@ServiceProvider(value = [BaseCardProvider::class], alias = "permission")
class PermissionCardProvider : BaseCardProvider() {

    /**
     * Each of these arrays is passed to getPermissionStatus, which reads only the first entry.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    private val contactsPermissions = arrayOf(
        Manifest.permission.READ_CONTACTS
    )

    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    private val audioPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Stays empty unless onCardsReady runs on API 29 or later.
     */
    private var activityPermissions: Array<String> = emptyArray()

    private val phonePermissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * Empty until onCardsReady loads it, so any getPermissionStatus call made earlier returns an
     * empty label.
     */
    private var openText: String = ""
    private var closedText: String = ""


    override fun onItemClicked(itemId: Int) {
        // super runs first, so item 8 also gets the base language handling before the when below.
        super.onItemClicked(itemId)

        // 统一处理跳转逻辑
        when (itemId) {
            40 -> IMSettingsActivity.startActivity(activity, 3) // ITEM_ID_NOTIFICATION
            else -> {
                // Every itemId other than 40 ends up here.
                IntentUtil.openAppSettings(activity)
            }
        }
    }

    override fun onItemToggled(itemId: Int, isOn: Boolean) {
        super.onItemToggled(itemId, isOn)
        if (itemId == 42) { // ITEM_ID_CLIPBOARD
            // Both request callbacks are empty, so the local flag below is set whatever the server
            // replies.
            uploadPrivacyStatus(isOn)
            PsClipBoardHelper.setClipEnabled("framework", isOn)
        }
    }

    private fun uploadPrivacyStatus(switchStatus: Boolean) {
        val map: MutableMap<String?, String?> = HashMap<String?, String?>()
        // Formats the current time in the default time zone using a 24-hour clock.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val d = Date(System.currentTimeMillis())
        //授权时间
        map["authorizationTime"] = sdf.format(d)
        // isOn true is logged as agree and false as withdraw.
        map["operationType"] = if (switchStatus) "agree" else "withdraw"
        //APPID
        map["appId"] = "YOUR_APP_ID"
        //APP名称
        map["appName"] = WsgSecInfo.appName() ?: ""
        //APP版本
        map["appVersion"] = WsgSecInfo.appVersionName() ?: ""
        //使用场景描述
        map["sceneKey"] = "freight_app_Read_Clipboard_Switch"
        //授权内容类型 文本
        map["authorizationType"] = "text"
        //文本内容
        map["textContent"] = "允许读取剪切板"
        val jsonPostMap: MutableMap<String?, String?> = java.util.HashMap<String?, String?>()
        // The whole map is sent as one JSON string under logStr rather than as separate fields.
        jsonPostMap["logStr"] = JSON.toJSONString(map)
        // Tells the request layer to parse the reply as a ResponseBean wrapping
        // ClipPermissionResp.
        val typeKop = object : TypeToken<ResponseBean<ClipPermissionResp?>?>() {
        }.getType()
        KopRequestUtil.post(
            jsonPostMap,
            "freight.information.security.authorization.log",
            object : IHttpListener<ClipPermissionResp?> {
                override fun onFailure(errorBean: ErrorBean<*>?) {

                }

                override fun onSuccess(resp: ClipPermissionResp?) {

                }
            },
            typeKop,
            "zjy-dev-v"
        )
    }


    override fun onCardsReady() {
        super.onCardsReady()
        // These labels must load before any getPermissionStatus or notification callback runs,
        // since both hand these fields to setItemStatus.
        openText = activity.getString(R.string.permission_setting_open)
        closedText = activity.getString(R.string.permission_setting_closed)
        // The callback sets row 40 to openText or closedText.
        checkNotificationStatus()
        setItemStatus(33, getPermissionStatus(locationPermissions)) // ITEM_ID_LOCATION
        setItemStatus(34, getPermissionStatus(contactsPermissions)) // ITEM_ID_CONTACTS
        setItemStatus(35, getPermissionStatus(audioPermissions)) // ITEM_ID_AUDIO
        setItemStatus(36, getPermissionStatus(cameraPermissions)) // ITEM_ID_CAMERA

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Row 50 is updated only on API 33 and later, where READ_MEDIA_VIDEO, as the first
            // entry, decides the label.
            setItemStatus(50, getPermissionStatus(arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)))
        }

        setItemStatus(37, getPermissionStatus(storagePermissions)) // ITEM_ID_STORAGE
        setItemStatus(38, getPermissionStatus(phonePermissions)) // ITEM_ID_PHONE

        // 动态显示身体活动权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Activity recognition became a runtime permission in API 29, so older versions hide
            // row 39 instead.
            activityPermissions = arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
            setItemStatus(39, getPermissionStatus(activityPermissions))
        } else {
            hideItem(39)
        }

        // 初始化剪切板开关状态
        setItemSwitch(42, PsClipBoardHelper.isClipEnabled)
        // 隐藏 44 项
        hideItem(44)
    }

    /**
     * 检查权限状态。
     * @param permissions 需要检查的权限数组。
     * @return 返回描述权限状态的字符串。
     */
    fun getPermissionStatus(permissions: Array<String>): String {
        // Only permissions[0] is checked; for example, in the location array
        // ACCESS_COARSE_LOCATION alone picks the label, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        val checkSelfPermission = ContextCompat.checkSelfPermission(activity, permissions[0])
        return if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            openText
        } else {
            closedText
        }
    }

    /**
     * 检查当前是否支持推送消息
     */
    fun checkNotificationStatus() {
        // The result arrives through the callback, which forwards it to
        // onNotificationStatusChanged.
        NotificationUtils.isNotificationEnabled(activity) {
            onNotificationStatusChanged(it)
        }
    }

    private fun onNotificationStatusChanged(isEnabled: Boolean) {
        if (isEnabled) {
            setItemStatus(40, openText) // ITEM_ID_NOTIFICATION
        } else {
            setItemStatus(40, closedText) // ITEM_ID_NOTIFICATION
        }
    }
}
