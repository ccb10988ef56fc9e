/*
 * Keeps one shared list of quick-reply texts for IM chat and serves it to the IM engine through a
 * single config-load listener. The list is filled either from the remote config string or from a
 * list passed in, and a fill that leaves the list non-empty registers the listener under a
 * business id. The listener's configId records which id is registered, so at most one registration
 * is live at a time.
 */
package com.didi.express.pulsar.im

import android.text.TextUtils
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.utils.ConfigLoadListener
import com.didi.dimina.container.secondparty.util.ApolloUtil

object IMHelper {
    var quickReplyList: ArrayList<String> = ArrayList()


    private val quickMessageListener = object : ConfigLoadListener {

        // Zero means no registration is live, so business id 0 cannot be told apart from none.
        var configId = 0
        // The businessId argument is ignored: every registered id gets the same live list
        // instance, not a copy.
        override fun onQuickMessageLoaded(businessId: String?): ArrayList<String>? {
            return quickReplyList
        }
    }

    @JvmStatic
    fun loadQuickReplies() {
        // Quick replies are configured as one "##"-separated string
        val list = ApolloUtil.getParam(
            "im_support_freight",
            "quickReplyList", "").split("##")
        list.forEach {
            if (!TextUtils.isEmpty(it)) {
                // Entries are appended to whatever the list already holds.
                quickReplyList.add(it)
            }
        }
        if (quickReplyList.size > 0) {
            registerQuickMessageListener(612)
        }

    }

    fun unregisterQuickMessageListener() {
        quickMessageListener.apply {
            if (configId == 0) return
            IMEngine.getIMBusinessConfigAbility().unRegisterConfigLoadListener(configId)
            configId = 0
        }
    }

    fun registerQuickMessageListener(businessId : Int) {
        quickMessageListener.apply {
            // Registering the id that is already live does nothing; a different id first drops the
            // old registration.
            if (configId == businessId) return
            unregisterQuickMessageListener()
            configId = businessId
            IMEngine.getIMBusinessConfigAbility().registerConfigLoadListener(businessId, this)
        }
    }

    fun updateQuickReplies(businessId: Int, fastMessage: List<String>?) {
        fastMessage?.let {
            // A null or empty input leaves the previous replies in place.
            if (it.size > 0) {
                quickReplyList.clear()
            }
            it.forEach {fm ->
                if (!TextUtils.isEmpty(fm)) {
                    quickReplyList.add(fm)
                }
            }

            if (quickReplyList.size > 0) {
                registerQuickMessageListener(businessId)
            }


        }
    }
}
