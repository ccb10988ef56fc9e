package com.sdk.address.waypointV6.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sdk.address.widget.PoiSelectEditTextErasable

/**
 * The address field of a way-point row: the erasable poi field whose clear icon a row can switch
 * on, and which tells an action listener of focus changes and clears.
 */
class WayPointEditTextErasableV6 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PoiSelectEditTextErasable(context, attrs) {

    interface EditTextActionListener {
        fun onFocusChanged(hasFocus: Boolean)

        fun onClear()
    }

    private var canShowClear = false
    private var actionListener: EditTextActionListener? = null

    init {
        setClearListener { actionListener?.onClear() }
    }

    fun setCanShowClear(canShowClear: Boolean) {
        this.canShowClear = canShowClear
        if (!canShowClear) {
            setClearIconVisible(false)
        }
    }

    fun setEditTextActionListener(listener: EditTextActionListener?) {
        actionListener = listener
    }

    override fun setClearIconVisible(isShow: Boolean) {
        super.setClearIconVisible(isShow && canShowClear)
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        super.onFocusChange(view, hasFocus)
        actionListener?.onFocusChanged(hasFocus)
    }
}
