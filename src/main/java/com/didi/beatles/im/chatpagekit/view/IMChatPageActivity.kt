/*
 * Hosts the chat page kit for one session. On create it registers itself with IMManager and reads
 * the business param and source from the intent. If the param is missing, cannot be parsed or has
 * a sessionId of zero or less, it finishes at once. Otherwise it sets the volume stream, inflates
 * the layout, builds the kit (init, then onViewCreate) and adds the kit's view to fill the
 * constraint layout. It also installs a HostCallBack so the kit can finish this activity. Later
 * lifecycle events are passed to the kit through null-safe calls, so after a failed start they do
 * nothing.
 */
package com.didi.beatles.im.chatpagekit.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.IMEnvironment
import com.didi.beatles.im.R
import com.didi.beatles.im.chatpagekit.IMChatPageKit
import com.didi.beatles.im.common.IMBaseActivity
import com.didi.beatles.im.manager.IMManager
import com.didi.beatles.im.module.entity.IMBusinessParam
import com.didi.beatles.im.utils.IMLog

class IMChatPageActivity : IMBaseActivity() {
    var mIMChatPageKit: IMChatPageKit? = null
    private var mIMChatConstraintLayout: ConstraintLayout? = null
    private var mIMBusinessParam: IMBusinessParam? = null
    /**
     * -1 is kept when the intent carries no source extra; the value is passed to the kit
     * unchanged.
     */
    private var mSource = -1 // 添加从哪个页面进入的 source
    var mDebugTv: TextView? = null

    /**
     * Initialize layout view
     */
    private fun initView() {
        IMLog.d(TAG, "initView()")
        setContentView(R.layout.activity_chat_page)
        mIMChatConstraintLayout = findViewById(R.id.im_chat_activity_cl)
        mDebugTv = findViewById(R.id.debug_text)
        // The debug text view is made visible only for debug builds; otherwise it keeps the
        // visibility set in the layout.
        if (IMEnvironment.isApkInDebug(IMContextInfoHelper.getContext())) {
            mDebugTv?.visibility = View.VISIBLE
        }
    }

    /**
     * Parser Bundle Data
     *
     * @param intent
     * @return
     */
    private fun parseIntent(intent: Intent): Boolean {
        IMLog.d(TAG, "parseIntent")
        try {
            // The intent's extras need the loader of IMBusinessParam's class so that the
            // Parcelable can be unmarshalled.
            intent.setExtrasClassLoader(IMBusinessParam::class.java.classLoader)
            mIMBusinessParam = intent.getParcelableExtra(EXTRA_TAG_BUSINESS_PARAM)
            mIMBusinessParam?.apply {
                IMLog.d(TAG, "ParseIntent mIMBusinessParam:$this")
            }

            val sessionId = mIMBusinessParam?.sessionId
            // A null param, a null id or an id such as 0 all take this branch: the activity
            // finishes and onActivityCreate returns early, before any layout is set.
            if (sessionId == null || sessionId <= 0) {
                IMLog.d(TAG, "inValid ImBusinessParam When Start IMChatPageActivity $sessionId")
                finish()
                return false
            }
            mSource = intent.getIntExtra(EXTRA_TAG_SOURCE, -1)
            IMLog.d(TAG, "parseIntent source:$mSource")
        } catch (e: Exception) {
            // Any exception while reading the extras, such as a failure to unmarshall, is also
            // treated as an invalid start.
            finish() // if not start IMChatPageActivity by ImBusinessParam, finish
            IMLog.d(TAG, "IMMessageActivity Can't Parse Intent Exception:" + e.message)
            return false
        }
        return true
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        // Registration happens before the intent is checked, so a failed start still registers;
        // onActivityDestroy clears it.
        IMManager.getInstance().setIMChatPageActivity(this)
        IMLog.d(TAG, "onActivityCreate()")
        val intent = intent
        // 1.Parser Intent
        if (!parseIntent(intent)) {
            IMLog.d(TAG, "onActivityCreate() mIMBusinessParam parseIntent fail")
            return
        }
        // 2.Set Audio Data
        val audioConfig = IMContextInfoHelper.getAudioConfig()
        // The volume keys then adjust the audio stream type that the shared audio config uses.
        volumeControlStream = audioConfig.getStreamType()
        // 3.Init Layout View
        initView()
        // 4. setChatPageView
        mIMBusinessParam?.apply {
            // The kit's init must run before onViewCreate; both data arguments are passed as null
            // here.
            mIMChatPageKit = IMChatPageKit(this@IMChatPageActivity, this, mSource)
            mIMChatPageKit?.init()
            mIMChatPageKit?.onViewCreate(null, null)

            // IMChatPageView
            mIMChatPageKit?.getView_2()?.apply {
                val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                // The !! relies on initView having found the constraint layout; the kit view is
                // pinned to its top and bottom.
                layoutParams.topToTop = mIMChatConstraintLayout!!.id
                layoutParams.bottomToBottom = mIMChatConstraintLayout!!.id
                mIMChatConstraintLayout?.addView(this, layoutParams)
            }
            mIMChatPageKit?.setChatPageListener(object : IMBaseChatPageView.HostCallBack {
                override fun finishHost() {
                    IMLog.d(TAG, "finishHost()")
                    finish()
                }
            })
            return
        }

        IMLog.d(TAG, "onActivityCreate() mIMBusinessParam is null")

    }

    override fun onActivityDestroy() {
        // The activity unregisters first, then the kit gets onViewDestroy followed by destroy, and
        // only then runs the base teardown.
        IMManager.getInstance().setIMChatPageActivity(null)
        mIMChatPageKit?.onViewDestroy()
        mIMChatPageKit?.destroy()
        super.onActivityDestroy()
    }

    /**
     * forward the activity result to the chat page kit
     *
     * @param requestCode    requestCode
     * @param resultCode     returnCode
     * @param data           intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mIMChatPageKit?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so the kit alone decides what back does; for example, it can finish
        // through finishHost.
        mIMChatPageKit?.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        mIMChatPageKit?.onViewOnPause()
    }

    override fun onResume() {
        super.onResume()
        mIMChatPageKit?.onViewResume()
    }

    companion object {
        private const val TAG = "IMChatPageActivity"

        const val EXTRA_TAG_BUSINESS_PARAM = "business_param"
        const val EXTRA_TAG_SOURCE = "source"
    }
}
