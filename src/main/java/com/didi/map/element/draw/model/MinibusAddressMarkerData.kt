/*
 * Holds the sign, title and summary of an address marker, plus mutable display state: title color,
 * attributes and selection. The hand-written componentN, copy, equals, hashCode and toString act
 * like a data class over the four constructor values only. As a result, the mutable state never
 * affects equality and is not carried into a copy. Setters built with apply return the instance so
 * calls can be chained.
 */
package com.didi.map.element.draw.model

import android.graphics.Color

import androidx.annotation.ColorInt

import com.didi.map.element.draw.R
import com.sdk.poibase.model.poi.AddressAttribute

/**
 * 地址 Marker 数据
 */
class MinibusAddressMarkerData(
    private val sign: Int = UNSET,
    private val titleContent: String,
    private var titleResId: Int = UNSET, private val summaryContent: String) {

    @ColorInt
    private var titleColor: Int = Color.parseColor("#65686E")
    private var attributes: ArrayList<AddressAttribute>? = null
    private var selected: Boolean = false

    /**
     * Leaves titleResId at UNSET when only texts are supplied.
     */
    constructor(sign: Int = UNSET, titleContent: String, summaryContent: String) : this(sign, titleContent, UNSET, summaryContent)

    /**
     * Allows destructuring in constructor order, e.g. val (sign, title, resId, summary) = data.
     */
    operator fun component1() = sign

    operator fun component2() = titleContent

    operator fun component3() = titleResId

    operator fun component4() = summaryContent

    fun getSignCode() = sign

    fun getSummaryText() = summaryContent

    fun getAttributes() = attributes

    fun getTitleColor() = titleColor

    fun getTitleText() = titleContent

    fun getTitleResIdValue() = titleResId

    fun setTitleResIdValue(titleResId: Int) {
        this.titleResId = titleResId
    }

    fun setSelected(selected: Boolean) = apply {
        this.selected = selected
    }

    fun setAttributes(attrs: ArrayList<AddressAttribute>?) = apply {
        this.attributes = attrs
    }

    /**
     * A null or empty string leaves the color unchanged. A string that Color.parseColor rejects
     * throws IllegalArgumentException, which is swallowed, so the previous color stays.
     */
    fun setTitleColor(colorString: String?) = apply {
        try {
            if (colorString.isNullOrEmpty().not()) this.titleColor =
                Color.parseColor(colorString)
        } catch (e: java.lang.IllegalArgumentException) {
            // NOOP
        }
    }

    val isSelected: Boolean
        get() {
            return this.selected
        }

    /**
     * Only the constructor values are carried over; the copy starts with the default grey title
     * color, null attributes and unselected.
     */
    fun copy(sign: Int = this.sign,
             titleContent: String = this.titleContent,
             titleResId: Int = this.titleResId,
             summaryContent: String = this.summaryContent): MinibusAddressMarkerData = MinibusAddressMarkerData(
        sign, titleContent, titleResId, summaryContent)

    /**
     * Title color, attributes and selection are ignored, so two markers differing only in
     * selection compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MinibusAddressMarkerData) return false
        if (sign!= other.sign) return false
        if (titleContent != other.titleContent) return false
        if (titleResId != other.titleResId) return false
        if (summaryContent != other.summaryContent) return false
        return true
    }

    /**
     * Uses the same four fields as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = sign.hashCode()
        result = 31 * result + titleContent.hashCode()
        result = 31 * result + titleResId.hashCode()
        result = 31 * result + summaryContent.hashCode()
        return result
    }

    override fun toString(): String {
        return "MinibusAddressMarkerData(sign=$sign, titleContent=$titleContent, titleResId=$titleResId, summaryContent=$summaryContent)"
    }


    companion object {
        /**
         * Marks a sign or title resource id that was not supplied.
         */
        const val UNSET = -1
        val GETON_SIGN_RES = R.drawable.minibus_geton_sign
        val STOPOFF_SIGN_RES = R.drawable.minibus_stopoff_sign
    }
}
