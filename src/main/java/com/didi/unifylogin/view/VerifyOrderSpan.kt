/*
 * A clickable span that opens the order help page, whose url comes from a string resource, through
 * the host's web view, and draws its text without an underline.
 */
package com.didi.unifylogin.view;

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.didi.one.unifylogin.login.R
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment
import com.didi.unifylogin.utils.LoginWebUtil

/** The "how to find an order number" link on the order page. */
class VerifyOrderSpan(private val textView: TextView, private val fragment: ILoginBaseFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Title and params are passed as null. When the fragment has no base activity, nothing
        // opens and the url is only logged.
        LoginWebUtil.showWebView(fragment.baseActivity, textView.context.getString(R.string.login_unify_verify_order_help_url), null, null, true)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
