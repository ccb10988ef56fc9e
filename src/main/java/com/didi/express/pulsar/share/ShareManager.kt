/*
 * Turns an order id into a share panel. fetchShareInfo posts the id to the gateway and parses the
 * answer into ShareTripInfo. On the main thread, toShareInfos keeps the entries whose channel name
 * maps to a known platform, and show opens the panel with them. Every failure along the way, and
 * every panel event, is reported through OnShareCallback with a platform id.
 */
package com.didi.express.pulsar.share

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.didi.express.ps_foundation.KopRequestUtil
import com.didi.express.ps_foundation.fusionbridge.module.ShareModule
import com.didi.express.ps_foundation.utils.PSMainHandler
import com.didi.onekeyshare.ShareBuilder
import com.didi.onekeyshare.callback.ICallback
import com.didi.onekeyshare.entity.OneKeyShareInfo
import com.didi.onekeyshare.entity.SharePlatform
import com.didichuxing.kop.ErrorBean
import com.didichuxing.kop.ResponseBean
import com.didichuxing.kop.listener.IHttpListener
import com.google.gson.reflect.TypeToken

/**
 * Shares an order's trip: asks the app's gateway for the order's share content
 * ([API_SHARE_INFO], body {"oid"}), one entry a channel {"channel", "title", "content", "url", "icon"}
 * with the channel names of the web pages' share, and opens the share panel with those channels.
 * The callback hears the channel (the platform's id) the user picks and how the share ended.
 */
class ShareManager private constructor() {

    /**
     * The channel ints are SharePlatform platform ids. UNKNOWN's id is used when the request fails
     * before a platform exists.
     */
    interface OnShareCallback {
        fun onCancel()

        fun onClick(channel: Int)

        fun onFail(channel: Int)

        fun onSuccess(channel: Int)
    }

    class ShareChannel {
        var channel: String? = null
        var title: String? = null
        var content: String? = null
        var url: String? = null
        var icon: String? = null
    }

    /**
     * Gson fills this from the gateway's data through the TypeToken in fetchShareInfo.
     */
    class ShareTripInfo {
        var channels: List<ShareChannel>? = null
    }

    fun fetchShareInfo(activity: Activity, oid: String?, callback: OnShareCallback) {
        // A null or empty order id fails at once, without a request.
        if (oid.isNullOrEmpty()) {
            callback.onFail(SharePlatform.UNKNOWN.platformId)
            return
        }
        val params = HashMap<String, String>()
        params["oid"] = oid
        // The full ResponseBean type lets the gateway's wrapper be parsed around ShareTripInfo.
        val type = object : TypeToken<ResponseBean<ShareTripInfo>>() {}.type
        KopRequestUtil.post(params, API_SHARE_INFO, object : IHttpListener<ShareTripInfo> {
            override fun onFailure(errorBean: ErrorBean<*>?) {
                // Both answers are posted to the main handler, so the callback and the panel
                // always run on the main thread.
                PSMainHandler.getInstance().post { callback.onFail(SharePlatform.UNKNOWN.platformId) }
            }

            override fun onSuccess(data: ShareTripInfo?) {
                PSMainHandler.getInstance().post { show(activity, toShareInfos(data), callback) }
            }
        }, type, API_VERSION)
    }

    private fun show(activity: Activity, infos: ArrayList<OneKeyShareInfo>, callback: OnShareCallback) {
        // The panel needs a FragmentActivity and at least one entry with a known channel;
        // otherwise the share fails with UNKNOWN.
        if (activity !is FragmentActivity || infos.isEmpty()) {
            callback.onFail(SharePlatform.UNKNOWN.platformId)
            return
        }
        val shareCallback = object : ICallback.IH5ShareCallback {
            override fun onCancel(platform: SharePlatform?) {
                callback.onCancel()
            }

            override fun onComplete(platform: SharePlatform?) {
                callback.onSuccess(idOf(platform))
            }

            override fun onError(platform: SharePlatform?) {
                callback.onFail(idOf(platform))
            }

            override fun onRefresh() {
            }
        }
        val platformCallback = ICallback.IPlatformCallback { platform -> callback.onClick(idOf(platform)) }
        // A null return from the panel is reported as a failure; a non-null one leaves reporting
        // to the callbacks above.
        ShareBuilder.showShareListWithCallbacks(activity, infos, shareCallback, null, platformCallback)
            ?: callback.onFail(SharePlatform.UNKNOWN.platformId)
    }

    private fun toShareInfos(data: ShareTripInfo?): ArrayList<OneKeyShareInfo> {
        val infos = ArrayList<OneKeyShareInfo>()
        data?.channels?.forEach { item ->
            val platform = ShareModule.platformOf(item.channel ?: "")
            if (platform == SharePlatform.UNKNOWN) {
                return@forEach
            }
            val info = OneKeyShareInfo()
            info.platform = platform
            info.title = item.title
            info.content = item.content
            info.url = item.url
            info.imageUrl = item.icon
            // The content doubles as the SMS text.
            info.smsMessage = item.content
            infos.add(info)
        }
        return infos
    }

    /**
     * A null platform reports UNKNOWN's id.
     */
    private fun idOf(platform: SharePlatform?): Int = (platform ?: SharePlatform.UNKNOWN).platformId

    companion object {
        const val API_SHARE_INFO = "freight.d.order.shareInfo"
        private const val API_VERSION = "zjy-dev-v"

        /**
         * The single shared instance keeps no per-request state; everything a request needs
         * travels in closures.
         */
        private val INSTANCE = ShareManager()

        @JvmStatic
        fun getInstance(): ShareManager = INSTANCE
    }
}
