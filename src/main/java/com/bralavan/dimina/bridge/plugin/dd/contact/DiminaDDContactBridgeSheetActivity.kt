/*
 * Opens the system contact picker as soon as it is created and reports the outcome to the JS
 * callback held in the companion. Control runs startSheet, onCreate, the picker, onActivityResult,
 * then deliverResult or a cancel failure, and the sheet finishes. The callback is one static field
 * shared by all instances, so registerCallback must run before startSheet, and a later
 * registration replaces an earlier one.
 */
package com.bralavan.dimina.bridge.plugin.dd.contact

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.util.CallBackUtil
import com.didi.dimina.container.util.LogUtil
import org.json.JSONObject

class DiminaDDContactBridgeSheetActivity : Activity() {
    /**
     * Matched in onActivityResult to recognise the picker's reply.
     */
    val requestCode = 112


    companion object {
        const val logTag = "DiminaDDContactBridgeSheetActivity"

        private var pendingCallback: CallbackFunction? = null

        fun startSheet(activity: Activity?) {
            if (activity == null) {
                return
            }
            val intent = Intent(activity, DiminaDDContactBridgeSheetActivity::class.java)
            activity.startActivity(intent)
        }


        @JvmStatic
        fun registerCallback(function: CallbackFunction?) {
            pendingCallback = function
        }
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(reqCode, resultCode, intent)
        val result = ArrayList<String>()
        // Only RESULT_OK with the matching request code can yield data; every other non-cancel
        // reply reaches deliverResult with an empty list, which reports a query failure.
        when (resultCode) {
            RESULT_OK -> {
                if (reqCode == requestCode) {
                    try {
                        intent?.data?.let {
                            result.addAll(DiminaContactUtils.queryContactInfo(it, this))
                        }
                        deliverResult(result)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.e(logTag, "查询失败: $e")
                        deliverResult(result)
                    }
                } else {
                    deliverResult(result)
                }
            }

            // Cancel sends its own failure message and skips deliverResult.
            RESULT_CANCELED -> {
                CallBackUtil.onFail(null, "chooseContact cancel", pendingCallback, 1, null)
            }

            else -> {
                deliverResult(result)
            }
        }
        // Every branch finishes, so the sheet never stays open after the picker returns.
        finish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = DiminaContactUtils.createPickContactIntent()
        try {
            // If no app handles the pick intent, the JS side gets the empty-result failure and the
            // sheet closes at once.
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            /** 没有找到联系人的 Activity **/
            LogUtil.e(logTag, "打开联系人失败: $e")
            deliverResult(ArrayList())
            finish()
        }
    }

    /**
     * Element 0 becomes phoneNumber and element 1, if present, displayName, so ["13800001111",
     * "Name"] gives {"phoneNumber":"13800001111","displayName":"Name"}; an empty list becomes a
     * failure with code 1.
     */
    fun deliverResult(result: ArrayList<String>) {
        LogUtil.i(logTag, "查询到的信息: $result")
        try {
            if (result.isNotEmpty() && result.size > 0) {
                val jsonObject = JSONObject()
                val phoneNumber = result.get(0)
                var displayName: String? = null
                if (result.size > 1) {
                    displayName = result.get(1)
                }
                jsonObject.put("phoneNumber", phoneNumber)
                displayName?.let {
                    jsonObject.put("displayName", it)
                }
                CallBackUtil.onSuccess(jsonObject, pendingCallback)
            } else {
                CallBackUtil.onFail(null, "联系人信息查询失败", pendingCallback, 1, null)
            }
        } catch (e: Exception) {
            // An exception while building the JSON or invoking the callback is reported with a
            // separate failure message.
            CallBackUtil.onFail(null, "联系人信息查询异常", pendingCallback, 1, null)
            e.printStackTrace()
        }

    }

}
