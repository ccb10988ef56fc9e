/*
 * A half-screen login guide that reuses the OneKeyHalfScreenFragment flow with its own layout and
 * a background image. initView binds the inherited view fields to this layout's ids. updateView
 * loads the adapter's url into a NewUserGuideFragmentUpdateViewTarget and reports that the guide
 * was shown. initListener sets the mask and close click handlers after the superclass's, so these
 * replace any it put on the same views.
 */
package com.didi.unifylogin.view

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.didi.one.unifylogin.login.R
import com.didi.unifylogin.api.LoginPreferredConfig
import com.didi.unifylogin.api.LoginResDataAdapter
import com.didi.unifylogin.base.view.BaseViewUtil
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginState

class NewUserGuideFragment: OneKeyHalfScreenFragment() {

    private var image: ImageView? = null
    override fun getNowState(): LoginState {
        return LoginState.STATE_NEW_USER_GUIDE
    }

    /**
     * Every lookup uses a safe call, so a null inflater yields a null view and leaves all these
     * fields null.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        val view = inflater?.inflate(R.layout.login_unify_fragment_new_user_guide, container, false)
        maskView = view?.findViewById(R.id.mask_view)
        homeContentView = view?.findViewById(R.id.login_home_content_view)
        image = view?.findViewById(R.id.iv_guide_bg)
        closeIv = view?.findViewById(R.id.iv_guide_close)
        mPrePhoneText = view?.findViewById(R.id.text_pre_phone)
        mVendorInfo = view?.findViewById(R.id.tv_vendor_info)
        lawLayout = view?.findViewById(R.id.law_layout)
        lawCheckRl = view?.findViewById(R.id.rl_law)
        lawCbExtend = view?.findViewById(R.id.ll_cb_extend)
        lawCb = view?.findViewById(R.id.cb_law)
        lawLinkTv = view?.findViewById(R.id.tv_law)
        lawTipView = view?.findViewById(R.id.law_tip_view)
        optLawCheckRl = view?.findViewById(R.id.rl_optional_law)
        optLawCbExtend = view?.findViewById(R.id.ll_cb_optional_extend)
        optLawCb = view?.findViewById(R.id.cb_optional_law)
        optLawLinkTv = view?.findViewById(R.id.tv_optional_law)
        mNextButton = view?.findViewById(R.id.btn_next)
        mNewOtherWayLayout = view?.findViewById(R.id.login_unify_new_other_way_layout)
        mNewPhoneWay = view?.findViewById(R.id.login_unify_other_phone_way)
        mLoginWithProblemText = view?.findViewById(R.id.login_unify_new_problem_text)
        return view
    }

    override fun updateView() {
        super.updateView()
        // The theme's guide drawable serves as both placeholder and error image, so a slow or
        // failed load still shows it.
        val tempDrawable = BaseViewUtil.getThemeDrawable(context, R.attr.login_unify_half_screen_guide_image)

        // Without the image view the method stops here, which also skips the log and the onShow
        // notice below.
        if (image == null) { return }

        try {
            val resDataAdapter: LoginResDataAdapter? = LoginPreferredConfig.getResDataAdapter()
            val url = resDataAdapter?.parse()
            // This is taken just before the request starts so the target can report the load time
            // in elapsed milliseconds.
            val start = SystemClock.elapsedRealtime()
            Glide.with(context)
                    .load(url)
                    .placeholder(tempDrawable)
                    .error(tempDrawable)
                    .into(NewUserGuideFragmentUpdateViewTarget(image!!, start, url, this, tempDrawable))
        } catch (e: Exception) {
            // An exception while building the request is only printed. The log and onShow below
            // still run.
            e.printStackTrace()
        }
        LoginLog.write(TAG, "onShow, resDataAdapter: " + LoginPreferredConfig.getResDataAdapter())

        val resDataAdapter: LoginResDataAdapter? = LoginPreferredConfig.getResDataAdapter()
        // onShow fires once the request has been started, not when the image arrives, and it fires
        // whether or not the load succeeds.
        resDataAdapter?.listener?.onShow()
    }

    override fun initListener() {
        super.initListener()
        maskView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (LoginStore.getInstance().source == "zhunxing") {
                    // 准星模式下不允许取消退出
                    return
                } else {
                    // For any other source, a tap on the mask outside the content acts as a back
                    // press.
                    baseActivity.onBackPressed()
                }
            }
        })

        closeIv?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the mask, the close button is not gated on source. The adapter's listener
                // hears onClose before the back press runs.
                LoginLog.write(TAG, "onClose, resDataAdapter: " + LoginPreferredConfig.getResDataAdapter())

                val resDataAdapter: LoginResDataAdapter? = LoginPreferredConfig.getResDataAdapter()
                resDataAdapter?.listener?.onClose()

                baseActivity.onBackPressed()
            }
        })
    }
}
