/*
 * Builds a chat page from an IMChatPageLayout view and an IMChatPagePresenter, links the two to
 * each other, and relays the host's callbacks to whichever side handles them. Keyboard mode, voice
 * mode and the listener go to the view, while lifecycle events, back presses and activity results
 * go to the presenter. Each relay reads the current view or presenter and does nothing when it is
 * null.
 */
package com.didi.beatles.im.chatpagekit

import android.app.Activity
import android.content.Intent
import android.view.View
import com.didi.beatles.im.basemvp.IIMBaseKit
import com.didi.beatles.im.chatpagekit.prsenter.IMChatPagePresenter
import com.didi.beatles.im.chatpagekit.view.IMBaseChatPageView
import com.didi.beatles.im.chatpagekit.view.IMChatPageLayout
import com.didi.beatles.im.module.entity.IMBusinessParam
import java.lang.ref.WeakReference

class IMChatPageKit(
    val activity: Activity,
    var mIMBusinessParam: IMBusinessParam,
    private val mSource: Int
) : IIMBaseKit<IMBaseChatPageView, IMChatPagePresenter>() {

    fun setChatPageListener(hostCallBack: IMBaseChatPageView.HostCallBack) {
        val baseView = view
        baseView?.setChatPageListener(hostCallBack)
    }

    fun onViewResume() {
        val basePresenter = presenter
        basePresenter?.onViewResume()
    }

    fun onViewOnPause() {
        val basePresenter = presenter
        basePresenter?.onViewPause()
    }

    /**
     * Both values may be null and are passed through unchanged.
     */
    fun onViewCreate(imUserType: Int?, orderStatus: Int?) {
        val basePresenter = presenter
        basePresenter?.onViewCreate(imUserType, orderStatus)
    }

    fun onBackPressed() {
        val basePresenter = presenter
        basePresenter?.onBackPressed()
    }

    fun onViewDestroy() {
        val basePresenter = presenter
        basePresenter?.onViewDestroy()
    }

    /**
     * Returns the Android View held by the chat page view, or null when there is no chat page
     * view.
     */
    fun getView_2(): View? {
        val baseView = view
        return baseView?.view
    }

    fun setModeKeyboard(scrollToBottom: Boolean) {
        val baseView = view
        baseView?.setModeKeyboard(scrollToBottom)
    }

    fun setModeVoice() {
        val baseView = view
        baseView?.setModeVoice()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val basePresenter = presenter
        basePresenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Detaches only while the presenter reports an attached view, so calling this before binding
     * or a second time does nothing.
     */
    override fun unBind() {
        val basePresenter = presenter
        if (basePresenter != null && basePresenter.isViewAttached()) {
            val attachedPresenter = presenter
            attachedPresenter?.detachView()
        }
    }

    /**
     * Links both directions: the presenter receives the view, then the view receives the
     * presenter. If either is null, neither link is made.
     */
    override fun bind(view: IMBaseChatPageView?, presenter: IMChatPagePresenter?) {
        if (view != null && presenter != null) {
            presenter.attachView(view)
        }
        if (presenter != null && view != null) {
            view.setPresenter(presenter)
        }
    }

    /**
     * Reads mIMBusinessParam when called, so reassigning that var affects only presenters created
     * later.
     */
    override fun onCreatePresenter(): IMChatPagePresenter {
        return IMChatPagePresenter(mIMBusinessParam)
    }

    /**
     * The layout holds the activity only through a WeakReference.
     */
    override fun onCreateView(): IMBaseChatPageView {
        return IMChatPageLayout(WeakReference(activity), mSource)
    }

}
