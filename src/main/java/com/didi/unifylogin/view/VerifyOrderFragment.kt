/*
 * Drives a screen that asks for two order numbers, with a subtitle giving a date range from 45
 * days ago to today and a tappable explanation line. initView inflates the layout and stores the
 * views; initListener and updateView then work on those stored views. Text watchers on both fields
 * keep the confirm button enabled only while both fields have text, and editing the second field
 * clears any error mark on it. Tapping confirm sends both strings to the presenter, which can call
 * showOrderError to mark the second field.
 */
package com.didi.unifylogin.view

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.one.unifylogin.login.R
import com.didi.unifylogin.base.view.AbsLoginBaseFragment
import com.didi.unifylogin.base.view.BaseViewUtil
import com.didi.unifylogin.base.view.FragmentBgStyle
import com.didi.unifylogin.presenter.VerifyOrderPresenter
import com.didi.unifylogin.presenter.ability.IVerifyOrderPresenter
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didi.unifylogin.utils.LoginState
import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher
import com.didi.unifylogin.view.ability.IVerifyOrderView
import java.util.Calendar

/**
 * 输入订单信息界面
 *
 */
class VerifyOrderFragment : AbsLoginBaseFragment<IVerifyOrderPresenter>(), IVerifyOrderView {

    /**
     * Views stored by initView; they stay null until it runs, and later code reaches them through
     * safe calls.
     */
    private var orderOneTv: TextView? = null
    private var orderOneEt: EditText? = null
    private var orderTwoTv: TextView? = null
    private var orderTwoEt: EditText? = null
    private var orderTwoBorderLl: LinearLayout? = null
    private var orderTwoErrorTv: TextView? = null
    private var getOrderTv: TextView? = null
    override fun getNowState(): LoginState {
        return LoginState.STATE_MERCHANT_VERIFY
    }

    override fun initListener() {
        super.initListener()
        // Recheck the button state on every edit of the first field.
        orderOneEt?.addTextChangedListener(object : LoginTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                setButtonEnable()
            }
        })
        orderTwoEt?.addTextChangedListener(object : LoginTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Undo the error look that showOrderError set: hide the message and restore the
                // normal border. INVISIBLE keeps the message's space, so the layout does not move.
                if (orderTwoErrorTv != null && orderTwoErrorTv?.visibility == View.VISIBLE) {
                    orderTwoErrorTv?.visibility = View.INVISIBLE
                    orderTwoBorderLl?.setBackgroundResource(R.drawable.login_unify_edit_layout_bg)
                }
                setButtonEnable()
            }

        })
        mNextButton.setOnClickListener {
            LoginOmegaUtil("pub_login_confirm_ck").send()
            // Both fields are sent as plain strings. Any content check beyond non-empty is done by
            // the presenter.
            presenter.submitOrder(orderOneEt?.text.toString(), orderTwoEt?.text.toString())
        }
    }

    /**
     * Enables the button only when both fields are non-empty. For example, "12" and "" leave it
     * disabled. Whitespace counts as content, so " " and " " enable it.
     */
    private fun setButtonEnable() {
        //如果都有内容，那么按键为可点击状态
        var enable = false
        //都有内容才可以
        if (orderOneEt?.text.toString().isNotEmpty() && orderTwoEt?.text.toString().isNotEmpty()) {
            enable = true
        }
        mNextButton.isEnabled = enable
    }


    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // attachToRoot is false, so the caller adds the view. If the inflater is null, the whole
        // method returns null.
        val view = inflater?.inflate(
            R.layout.login_unify_fragment_verify_order,
            container, false
        )
        mLoginTopInfoView = view?.findViewById(R.id.v_top_info)
        orderOneTv = view?.findViewById(R.id.tv_order_one)
        orderOneEt = view?.findViewById(R.id.et_order_one)
        orderTwoTv = view?.findViewById(R.id.tv_order_two)
        orderTwoEt = view?.findViewById(R.id.et_order_two)
        orderTwoBorderLl = view?.findViewById(R.id.ll_order_two_border)
        orderTwoErrorTv = view?.findViewById(R.id.tv_error)
        mNextButton = view?.findViewById(R.id.btn_confirm)
        getOrderTv = view?.findViewById(R.id.tv_get_order)
        mLoginTopInfoView?.setSubTitleStyle(context, 2, 20f)
        return view
    }

    override fun getFragmentBgStyle(): FragmentBgStyle {
        return FragmentBgStyle.LOGIN_STYLE
    }

    override fun updateView() {
        super.updateView()
        //格式化日期
        val endArgs = Array<Any>(3) { "" }
        val startArgs = Array<Any>(3) { "" }
        val mCalendar = Calendar.getInstance()
        endArgs[0] = mCalendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so March (2) is shown as 3.
        endArgs[1] = mCalendar.get(Calendar.MONTH) + 1
        endArgs[2] = mCalendar.get(Calendar.DAY_OF_MONTH)
        val endDate = String.format(
            resources.getString(R.string.login_unify_verify_order_time_format)
            , *endArgs
        )
        // The default Calendar is lenient, so a day below 1 rolls back into earlier months. For
        // example, on March 10 of a non-leap year, 10 - 45 = -35 becomes January 24.
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) - 45)
        startArgs[0] = mCalendar.get(Calendar.YEAR)
        startArgs[1] = mCalendar.get(Calendar.MONTH) + 1
        startArgs[2] = mCalendar.get(Calendar.DAY_OF_MONTH)
        val startDate = String.format(
            resources.getString(R.string.login_unify_verify_order_time_format)
            , *startArgs
        )
        //显示副标题
        var subTitle = String.format(resources.getString(R.string.login_unify_verify_new_order_subtitle)
            , startDate, endDate)
        setTopViewSubTitle(subTitle)
        //显示验证订单1
        orderOneTv?.text = String.format(
            resources.getString(R.string.login_unify_verify_new_order_order_number)
            , 1
        )
        //显示验证订单2
        orderTwoTv?.text = String.format(
            resources.getString(R.string.login_unify_verify_new_order_order_number)
            , 2
        )
        //显示拿到订单说明链接
        getOrderTv?.apply {
            val ssb = SpannableStringBuilder()
            // 构建完整的文本
            val word = resources.getString(R.string.login_unify_verify_new_order_explain_purpose)
            ssb.append(word)
            ssb.append(resources.getString(R.string.login_unify_verify_new_order_how_to_get_order))
            // The span runs from the end of the first text to the end of the whole string, so only
            // the appended part is coloured.
            ssb.setSpan(
                ForegroundColorSpan(BaseViewUtil.getThemeColor(activity, R.attr.login_unify_color_basic_theme)),
                word.length,
                ssb.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 设置点击回调
            ssb.setSpan(
                VerifyOrderSpan(this, this@VerifyOrderFragment),
                word.length,
                ssb.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 设置特定形式的Movement Method方法
            movementMethod = LinkMovementMethod.getInstance()

            // 设置点击后的高亮颜色为透明
            highlightColor = Color.parseColor("#00000000")
            text = ssb
        }
    }

    override fun bindPresenter(): IVerifyOrderPresenter {
        // context!! throws if the fragment has no context when the presenter is created.
        return VerifyOrderPresenter(this, context!!)
    }

    //显示订单错误
    override fun showOrderError(error: String) {
        // Shows the message and switches the second field to the error border. The second field's
        // watcher undoes both on the next edit.
        if (orderTwoErrorTv != null) {
            orderTwoErrorTv?.visibility = View.VISIBLE
            orderTwoErrorTv?.text = error
            orderTwoBorderLl?.setBackgroundResource(R.drawable.login_unify_edit_error_layout_bg)
        }
    }

}
