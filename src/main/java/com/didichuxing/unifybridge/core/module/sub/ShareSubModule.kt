/*
 * Turns a web-side request into a native share panel and reports the user's choice back through
 * the bridge callback. showShareEntrance converts each requested button into a share entry, shows
 * the panel, and keeps the returned fragment in mShareFragment. hideShareEntrance later dismisses
 * that fragment. Both calls share only that field, so hide can only succeed after at least one
 * show has run on a FragmentActivity.
 */
package com.didichuxing.unifybridge.core.module.sub

import androidx.fragment.app.FragmentActivity
import com.didi.onekeyshare.ShareBuilder
import com.didi.onekeyshare.callback.ICallback
import com.didi.onekeyshare.entity.OneKeyShareInfo
import com.didi.onekeyshare.entity.SharePlatform
import com.didi.onekeyshare.view.fragment.ShareFragment
import com.didichuxing.unifybridge.core.adapter.UniBridgeContainer
import com.didichuxing.unifybridge.core.annotation.JSFun
import com.didichuxing.unifybridge.core.callback.UniBridgeCallback
import com.didichuxing.unifybridge.core.callback.UniBridgeError
import com.didichuxing.unifybridge.core.module.BaseUniBridgeModule
import com.didichuxing.unifybridge.core.module.bean.ShareResultData
import com.didichuxing.unifybridge.core.module.bean.ShowShareEntranceData
import com.didichuxing.unifybridge.core.module.params.ShareEntraceParam
import java.util.ArrayList
import java.util.LinkedHashMap

class ShareSubModule(container: UniBridgeContainer) : BaseUniBridgeModule(container) {
    companion object {
        /**
         * Maps a button's type string to a platform. A null or unlisted type gives a null platform
         * for that entry.
         */
        private val platformMap: MutableMap<String?, SharePlatform?>

        init {
            this.platformMap = LinkedHashMap<String?, SharePlatform?>()
            this.platformMap.put("shareWeixinAppmsg", SharePlatform.WXCHAT_PLATFORM)
            this.platformMap.put("shareWeixinTimeline", SharePlatform.WXMOMENTS_PLATFORM)
            this.platformMap.put("shareMessage", SharePlatform.SYSTEM_MESSAGE)
            this.platformMap.put("shareCopyLink", SharePlatform.COPY_LINK)
            this.platformMap.put("savePicture", SharePlatform.SAVE_PICTURE)
        }
    }
    /**
     * Written only by showShareEntrance and never cleared, so after one hide a later hide still
     * finds it and reports success again.
     */
    private var mShareFragment: ShareFragment? = null

    @JSFun("showShareEntrance")
    fun showShareEntrance(
        param: ShareEntraceParam?,
        callback: UniBridgeCallback<ShareResultData.Result>
    ) {
        // Null when param or its buttons are null, and that null is passed on to showShareList as
        // is.
        val arrayList= param?.buttons?.let { convertToShareInfo(it) }
        // Only a FragmentActivity can host the share list. For any other context nothing is shown
        // and the callback reports failure.
        if (mContainer.context is FragmentActivity) {
            mShareFragment =
                ShareBuilder.showShareList(mContainer.context as FragmentActivity,
                    arrayList,object:ICallback.IH5ShareCallback{
                    // Success carries UniBridgeError.OK's code as a string and an empty message,
                    // whichever platform was picked.
                    override fun onComplete(platform: SharePlatform?) {
                        callback.success(
                            ShareResultData.Result(
                                UniBridgeError.OK.errCode.toString(),
                                ""
                            )
                        )
                    }

                    // Cancel and error both end in the same bare fail, so the caller cannot tell
                    // them apart.
                    override fun onCancel(platform: SharePlatform?) {
                        callback.fail()
                    }

                    override fun onError(platform: SharePlatform?) {
                        callback.fail()
                    }

                    // A refresh request gets no response on the callback.
                    override fun onRefresh() {}
                })
        } else {
            callback.fail()
        }
    }

    @JSFun("hideShareEntrance")
    fun hideShareEntrance(callback: UniBridgeCallback<Unit>) {
        if (mShareFragment != null) {
            mShareFragment?.dismissAllowingStateLoss()
            callback.success(Unit)
        } else {
            callback.fail()
        }
    }

    /**
     * Builds one entry per array slot, in the same order, including null slots, so the panel gets
     * exactly buttons.size entries.
     */
    private fun convertToShareInfo(buttons: Array<ShowShareEntranceData.Button?>): ArrayList<OneKeyShareInfo> {
        var ext: Any?
        val list = ArrayList<OneKeyShareInfo>()
        for (button in buttons) {
            val model = OneKeyShareInfo()
            // A null button still yields an entry: empty name, null platform, and none of the data
            // fields below set.
            model.customName = button?.name ?: ""
            model.platform = platformMap[button?.type]
            val data = button?.data
            if (data != null) {
                model.title = data.title ?: ""
                model.content = data.content ?: ""
                // The same content text fills both content and smsMessage.
                model.smsMessage = data.content ?: ""
                model.phone = data.phone ?: ""
                model.type = data.type ?: ""
                model.url = data.url
                model.imageUrl = data.img
                // Extension data is set by reflection. It first tries a field named "ext" holding
                // an ExtInfo, with miniprogramType defaulting to 0 when absent.
                try {
                    val extField = OneKeyShareInfo::class.java.getDeclaredField("ext")
                    val extInfo = OneKeyShareInfo.ExtInfo()
                    extInfo.appId = data.ext?.appId
                    extInfo.path = data.ext?.path
                    extInfo.miniprogramType = data.ext?.miniprogramType ?: 0
                    extField.set(model, extInfo)
                } catch (e: Exception) {
                    // If "ext" cannot be found or set, the same three values go into a map on a
                    // field named "extra". If that also throws, the error is swallowed and the
                    // entry keeps no extension data.
                    try {
                        val extField = OneKeyShareInfo::class.java.getDeclaredField("extra")
                        ext = mapOf<String?, Any?>(
                            "appId" to data.ext?.appId,
                            "path" to data.ext?.path,
                            "miniprogramType" to (data.ext?.miniprogramType ?: 0)
                        )
                        extField.set(model, ext)
                    } catch (e: Exception) {
                    }
                }
            }
            list.add(model)
        }
        return list
    }
}
