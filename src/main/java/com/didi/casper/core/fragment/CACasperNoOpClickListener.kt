/*
 * Stateless singleton whose empty onClick makes a view clickable without action.
 */
package com.didi.casper.core.fragment

import android.view.View

/**
 * 空实现的 View.OnClickListener
 * 阻止事件穿透
 */
internal object CACasperNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
