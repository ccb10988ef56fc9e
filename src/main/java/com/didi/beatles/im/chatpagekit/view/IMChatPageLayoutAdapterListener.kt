/*
 * Turns MessageAdapter callbacks into actions on an IMChatPageLayout by reading and writing that
 * layout's fields and presenter directly. Most of the work is in intoComplainStatus. It hides the
 * normal bottom bar and the view above it, sets three overlay views' elevation to 0 and attaches a
 * complain bottom bar. That bar's cancel undoes these steps and takes the adapter out of complain
 * status. Its next reports the selected message ids and asks the presenter for complain types. The
 * other callbacks forward directly to the presenter, the layout or the eggs layout.
 */
package com.didi.beatles.im.chatpagekit.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.R
import com.didi.beatles.im.adapter.MessageAdapter
import com.didi.beatles.im.api.entity.IMConfig
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.views.bottombar.IMBaseBottomBar
import com.didi.beatles.im.views.bottombar.IMComplainBottomBar
import com.didi.beatles.im.views.bottombar.IMConversationBottomBar

/** MessageAdapter UI 层交互
 */
class IMChatPageLayoutAdapterListener(
    private val chatPageLayout: IMChatPageLayout
) : MessageAdapter.MessageAdapterListener {
    override fun onResendMessage(message: IMMessage?) {
        // A null message is ignored and nothing is resent.
        if (message != null) {
            chatPageLayout.mPresenter.resendMessage(message)
        }
    }

    override fun intoComplainStatus() {
        val mBottomBar = chatPageLayout.mBottomBar
        // The shrink happens once per setting of the flag; clearing it stops later complain
        // entries from shrinking again until the layout sets it again.
        if (mBottomBar is IMConversationBottomBar && chatPageLayout.mShouldShrinkBottomBar) {
            mBottomBar.shrinkBottomBarByRecycle()
            chatPageLayout.mShouldShrinkBottomBar = false
        }
        mBottomBar?.bottomView?.visibility = View.GONE
        chatPageLayout.mBottomBarTopView?.run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
        // These elevations stay at 0 while complaining; doCancel sets them back to 1.
        chatPageLayout.mGagPromptView?.elevation = 0f
        chatPageLayout.mNotifyBarView?.elevation = 0f
        chatPageLayout.mBottomBarTopView?.elevation = 0f

        // activity is weak; if it has been cleared, no complain bar is created and
        // mIMComplainBottomBar keeps its old value.
        val act = chatPageLayout.activity.get()
        if (act != null) {
            // instantiate returns the base type and may return null; a null result is still stored
            // in mIMComplainBottomBar.
            val ccb = IMBaseBottomBar.instantiate(act, IMComplainBottomBar::class.java)
            if (ccb != null) {
                ccb.setActivityFrom(chatPageLayout.mSource)
                val baseBottomBar = chatPageLayout.mRootView?.findViewById<LinearLayout>(R.id.bts_im_layout)
                ccb.attachToParent(baseBottomBar)
                (ccb as? IMComplainBottomBar)?.setComplainBottomBarListener(object : IMComplainBottomBar.ComplainBottomBarListener {
                    override fun doCancel() {
                        // This detaches through the layout field, which is assigned after the
                        // listener is installed, so by the time of a tap it points at this bar.
                        chatPageLayout.mIMComplainBottomBar?.dettachFromParent()
                        mBottomBar?.bottomView?.visibility = View.VISIBLE
                        val bottomBarTopTabData =
                            chatPageLayout.mPresenter.getIMSession()?.extendSessionInfo?.bottomBarTopTabData
                        // The top view comes back only if dealBottomBarTopShow accepts the
                        // session's current tab data.
                        if (chatPageLayout.dealBottomBarTopShow(bottomBarTopTabData)) {
                            chatPageLayout.mBottomBarTopView?.visibility = View.VISIBLE
                        }
                        chatPageLayout.mAdapter?.outComplainStatus()

                        chatPageLayout.mGagPromptView?.elevation = 1f
                        chatPageLayout.mNotifyBarView?.elevation = 1f
                        chatPageLayout.mBottomBarTopView?.elevation = 1f
                    }

                    override fun doNext() {
                        // The trace event is sent only when the adapter returns a non-null id
                        // list, but complain types are requested either way.
                        chatPageLayout.mAdapter?.outComplainStatusMsgId()?.run {
                            IMTraceUtil.addBusinessEvent("pub_ddim_multiple_choice_ck")
                                .add(
                                    "sid",
                                    chatPageLayout.mPresenter.getIMSession()?.sessionId
                                )
                                .add("uid", IMCommonContextInfoHelper.getUid())
                                .add(
                                    "product",
                                    chatPageLayout.mPresenter.getIMSession()?.businessId
                                )
                                .add("msgs", IMTraceUtil.traceList(this))
                                .report()
                        }
                        chatPageLayout.mPresenter.getComplainTypeData()
                    }
                })
                // onActivityCreate runs after the listener is set, and the "shown" event is
                // reported right after.
                ccb.onActivityCreate()
                IMTraceUtil.addBusinessEvent("pub_ddim_multiple_choice_sw")
                    .add("sid", chatPageLayout.mPresenter.getIMSession()?.sessionId)
                    .add("uid", IMCommonContextInfoHelper.getUid())
                    .add(
                        "product",
                        chatPageLayout.mPresenter.getIMSession()?.businessId
                    )
                    .report()
            }
            chatPageLayout.mIMComplainBottomBar = ccb
        }
    }

    override fun showAddCustomWordDialog(address: String?, systemWord: String?, customWord: String?, type: Int) {
        // The adapter interface has no source, so -1 is passed.
        chatPageLayout.showAddCustomWordDialog(address, systemWord, customWord, type, -1)
    }

    override fun interceptMessageUrl(url: String?): Boolean {
        // Without a businessConfig, or when it returns null, the url is not intercepted (false).
        return chatPageLayout.mPresenter.businessConfig?.interceptMessageUrl(
            chatPageLayout.activity.get() as Context?, chatPageLayout.mPresenter.getIMSession(), url
        ) ?: false
    }

    override fun displayEggs(eggsInfo: IMConfig.EggsInfo) {
        // Eggs are dropped if the eggs layout is null.
        chatPageLayout.mEggsLayout?.displayEggs(eggsInfo)
    }
}
