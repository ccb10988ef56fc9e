/*
 * A closable banner that shows a control notice for a chat session and opens an appeal page when
 * the notice is tapped. The constructor inflates the layout into this view and wires the close
 * icon to hide it. refresh has to be called to show the banner: it sets the text, installs the tap
 * handler and reports an exposure event. On a tap, the handler appends app and session parameters
 * to the appeal link, opens the result and reports a click event.
 */
package com.didi.beatles.im.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.R
import com.didi.beatles.im.api.entity.IMSessionExtendInfo
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.utils.IMCommonUtil
import com.didi.beatles.im.utils.IMUriUtils
import com.didichuxing.security.safecollector.WsgSecInfo

import java.util.HashMap

/**
 * 封禁提示文案
 */
class IMGagPromptBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private val mCloseTipIv: ImageView
    private val mGagPromptTv: AppCompatTextView

    init {
        // Passing this as the root attaches the layout's views to this ConstraintLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.im_open_gag_prompt, this)
        mCloseTipIv = findViewById(R.id.close_gag)
        mGagPromptTv = findViewById(R.id.left_gag_prompt_tv)
        initView()
    }

    private fun initView() {
        mCloseTipIv.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Closing only hides the banner, and the next refresh makes it visible again.
                visibility = GONE
            }
        })
    }

    fun refresh(controlStatus: IMSessionExtendInfo.UserControlBean.ControlStatusBean, productId: Int, sid: Long) {
        // Each call reports the exposure event again, even if the banner is already showing.
        visibility = VISIBLE
        mGagPromptTv.text = controlStatus.notice
        // Each refresh replaces the tap handler, so a tap uses the status, product and session
        // from the latest refresh.
        mGagPromptTv.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The !! throws if packageName returns null, so the tap fails before anything is
                // opened.
                val bundleName = WsgSecInfo.packageName(IMCommonContextInfoHelper.getContext())!!
                val params = HashMap<String, Any?>()
                // The same package name is sent under both bundleidentifier and app.
                params["bundleidentifier"] = bundleName
                params["product"] = productId
                params["app"] = bundleName
                params["app_chan_id"] = IMCommonContextInfoHelper.getAppChannel()
                params["session_id"] = sid
                // The parameters are built at tap time, so the app channel is read when the user
                // taps, not when refresh runs.
                val jumpUrl = IMUriUtils.appendQueryParams(controlStatus.appealLink, params)
                IMCommonUtil.startUriActivity(context, jumpUrl, null)
                // 申诉点击埋点
                IMTraceUtil.addBusinessEvent("pub_ddim_chat_appeal_ck")
                    .add("sid", sid)
                    .add("uid", IMCommonContextInfoHelper.getUid())
                    .add("product", productId)
                    .add("link", jumpUrl)
                    .report()
            }
        })

        // 管控提示条曝光埋点
        IMTraceUtil.addBusinessEvent("pub_ddim_chat_appeal_sw")
            .add("sid", sid)
            .add("uid", IMCommonContextInfoHelper.getUid())
            .add("product", productId)
            .report()
    }
}
