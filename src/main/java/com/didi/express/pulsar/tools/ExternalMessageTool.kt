/*
 * Holds one pending external message and delivers it to the mini-program runtime when it can.
 * saveFromUri pulls a JSON body out of the url= part of a link and hands it to saveMessage, which
 * stores it as pendingMessage and delivers it at once through triggerDiminaEvent if
 * DiminaInstanceManager is initialized; otherwise it waits for a later triggerDiminaEvent call,
 * and hasExternalMessage lets callers check for it. dispatchMessage parses the body and either
 * opens a stack container page or sends the whole message as a bridge event. Delivery clears
 * pendingMessage, while a body that fails to parse leaves it set.
 */
package com.didi.express.pulsar.tools

import android.app.Activity
import android.net.Uri
import android.util.Log
import com.didi.express.ps_foundation.base.PSActivityLifecycleManager
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.pulsar.DiminaStackContainerActivity
import com.didi.express.pulsar.dimina.DiminaInstanceManager
import com.didi.sdk.messagecenter.model.ExternalMessage
import com.google.gson.Gson
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 外部消息
 *
 */
object ExternalMessageTool {
    /**
     * Module and event names used with invokeServiceModule when a message is sent straight to the
     * runtime.
     */
    const val bridgeModuleName = "PLBusinessBridgeModule"
    const val eventName = "triggerDiminaEvent"
    const val TAG = "ExternalMessageTool"
    /**
     * Simple class names compared with the current activity; while one of these is on top,
     * messages go straight to the runtime.
     */
    private val activityNames = listOf("DiminaContainerActivity", "DiminaStackContainerActivity")

    private fun appendParams(url: String, params: JSONObject): String {
        var newUrl = url
        val sb = StringBuilder(newUrl)
        try {
            var prefix = !newUrl.contains("?")
            for (key in params.keys()) {
                if (key == null || key.isEmpty()) {
                    continue
                }
                val value = params.optString(key, "")
                if (value == null || value.isEmpty()) {
                    continue
                }
                val encodedKey: String = java.net.URLEncoder.encode(key, "UTF-8")
                val encodedValue: String = java.net.URLEncoder.encode(value, "UTF-8")

                if (prefix) {
                    sb.append("?")
                    sb.append(encodedKey)
                    sb.append("=")
                    sb.append(encodedValue)
                    prefix = false
                    continue
                }

                sb.append("&")
                sb.append(encodedKey)
                sb.append("=")
                sb.append(encodedValue)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        newUrl = sb.toString()
        return newUrl
    }

    /**
     * A single slot: each saveMessage call replaces any message not yet delivered.
     */
    var pendingMessage: ExternalMessage<*>? = null


    /**
     * 发送外部触发事件
     */
    fun triggerDiminaEvent(activity: Activity) {
        PSLog.logMessage("freight dispatch message=${pendingMessage}=${System.currentTimeMillis()}")
        // With nothing pending this is a no-op; the message stays pending until dispatchMessage
        // clears it.
        val msg = pendingMessage ?: return
        try {
            dispatchMessage(msg.body, activity)
        } catch (e: Throwable) {
            val exception = Log.getStackTraceString(e)
            "got an exception$exception"
        }
    }

    fun hasExternalMessage(): Boolean {
        return pendingMessage != null
    }


    private fun dispatchMessage(msg: String, activity: Activity) {
        try {
            PSLog.logMessage("$TAG msg=$msg")
            val result = JSONObject()
            // The body must be a JSON object string; otherwise the JSONException is caught below
            // and the message stays pending.
            val data = JSONObject(msg)
            result.put("data", data)
            val jumpParams = data.optJSONObject("jumpParams")
            // optInt gives 0 when jumpType is missing, which counts as "not 1".
            val jumpType = data.optInt("jumpType")
            var currentActivityName = PSActivityLifecycleManager.getInstance().currentActivity.javaClass.simpleName
            // jumpType 1 always goes straight to the runtime, and so does any jumpType while a
            // container activity is on top; for example jumpType 4 with
            // DiminaStackContainerActivity on top is sent as an event, not opened as a page.
            if (!activityNames.contains(currentActivityName) && jumpType != 1) {

                PSLog.logMessage("$TAG  多栈场景")

                if (jumpType == 4) {
                    // pagePath is null only when jumpParams is null, because optString gives an
                    // empty string for a missing key.
                    val pagePath = jumpParams?.optString("path")
                    if (jumpParams != null && pagePath != null) {
                        val json = jumpParams.toString()
                        PSLog.logMessage("$TAG jumpType 4 path=$pagePath")

                        DiminaStackContainerActivity.start(activity, pagePath, json )
                    }

                }
                if (jumpType == 5) {
                    var pagePath = jumpParams?.optString("path")
                    if (pagePath.isNullOrEmpty()) {
                        pagePath = "pages/freight-webview/index"
                    }
                    val finalPagePath = StringBuilder(pagePath)
                    // url is non-null whenever jumpParams exists, so "?url=" is appended even for
                    // an empty value; form encoding turns "a b&c" into "a+b%26c".
                    val url = jumpParams?.optString("url")
                    if (url != null) {
                        finalPagePath.append("?")
                        finalPagePath.append("url")
                        finalPagePath.append("=")
                        finalPagePath.append(URLEncoder.encode(url, "utf-8"))
                    }
                    var json = ""
                    if (jumpParams != null) {
                        json = jumpParams.toString()
                    }

                    val path = finalPagePath.toString()
                    PSLog.logMessage("$TAG jumpType 5 path=$path")

                    DiminaStackContainerActivity.start(activity, path, json)

                }


                // Cleared for any jumpType in this branch, so a message that is neither 4 nor 5 is
                // dropped without opening a page.
                pendingMessage = null
            } else {

                PSLog.logMessage("$TAG  直接发送消息$result")
                // If getInstance returns null nothing is sent, but the message is still cleared on
                // the next line.
                DiminaInstanceManager.getInstance()
                    ?.invokeServiceModule(bridgeModuleName, eventName, result)
                pendingMessage = null
            }

        } catch (e: Exception) {
            e.printStackTrace()
            PSLog.logError("$TAG  error${e.message}")
        }
    }

    fun saveMessage(msg: ExternalMessage<*>?) {
        try {
            if (msg != null) {
                val msgStr = Gson().toJson(msg)
                "save message $msgStr"
            }
            // Stored before the ready check so a later triggerDiminaEvent can still deliver it;
            // passing null clears any pending message.
            pendingMessage = msg
            if (DiminaInstanceManager.isInitialized()) {
                PSLog.logMessage("externalMessageTool send")
                val activity = PSActivityLifecycleManager.getInstance().currentActivity
                triggerDiminaEvent(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PSLog.logMessage("externalMessageTool save e=${e.message}")
        }
    }


    fun saveFromUri(uri: Uri) {
        try {
            val uriStr = uri.toString()
            if (uriStr.contains("url=")) {
                var msgJSONStr = uriStr.substring(uriStr.indexOf("url=") + 4, uriStr.length)
                msgJSONStr = Uri.decode(msgJSONStr)
                // Only text that starts like a JSON object is kept; anything else is ignored
                // without a message being saved.
                if (msgJSONStr.startsWith("{") && msgJSONStr.contains("}")) {
                    msgJSONStr = msgJSONStr.substring(0, msgJSONStr.lastIndexOf("}") + 1)
                    val msg = ExternalMessage<java.io.Serializable>()
                    msg.body = msgJSONStr
                    saveMessage(msg)
                }
            }
        } catch (e: Exception) {

        }
    }
}
