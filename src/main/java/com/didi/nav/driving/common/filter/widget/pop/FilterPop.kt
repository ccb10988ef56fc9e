package com.didi.nav.driving.common.filter.widget.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import com.sdk.poibase.model.search.FilterItemInfo

open class FilterPop(context: Context) : PopupWindow(context) {

    companion object {
        const val STYLE_NORMAL = "normal"
        const val STYLE_CARD = "card"
    }

    /**
     * Only dismissPop clears this flag. Calling dismiss() directly leaves it unchanged.
     */
    var popShowing = false

    init {
        // The pop stays open on outside touches and does not take focus.
        isOutsideTouchable = false // is not allowed to be dismissed when clicking on an external element
        isFocusable = false // not focusable
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The transparent color means only the content view is visible.
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    fun dismissPop(){
        popShowing = false
        dismiss()
    }

    fun cloneFilterList(list: ArrayList<FilterItemInfo>?): ArrayList<FilterItemInfo>? {
        // Both a null and an empty list give null, never an empty list.
        if (list.isNullOrEmpty()) return null
        val clonedList = ArrayList<FilterItemInfo>()
        // Elements are cloned, so changing the copies does not touch the source list.
        list.forEach { clonedList.add(it.clone()) }
        return clonedList
    }

    /**
     * Apply pop styles
     * @param popStyle "normal" - normal style (default); "card" - card style.
     */
    open fun applyPopStyle(popStyle: String) {
        // Default implementation does nothing, subclass can overwrite
    }
}
