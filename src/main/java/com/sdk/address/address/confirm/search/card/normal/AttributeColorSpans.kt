/*
 * Colors parts of a SpannableString in place from a list of address attributes. It is a Function0,
 * so the bottom guide layout can pass it to runSafely. Each non-null attribute with a valid hex
 * color gets a foreground span, and the list itself must not be null.
 */
package com.sdk.address.address.confirm.search.card.normal

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.sdk.address.util.isValidHexColor
import com.sdk.poibase.model.poi.AddressAttribute

/**
 * 高亮指定内容
 */
internal class AttributeColorSpans(private val mContentAttribute: ArrayList<AddressAttribute?>?, private val styledText: SpannableString) : Function0<Unit> {

    override fun invoke() {
        mContentAttribute!!.forEach { attributeItem ->
            attributeItem?.let {
                if (isValidHexColor(it.color)) {
                    // The span covers characters from location to location plus length, with the
                    // end excluded: location 2 and length 3 colors characters 2 to 4.
                    // EXCLUSIVE_EXCLUSIVE means text inserted at either edge is not colored.
                    styledText.setSpan(ForegroundColorSpan(Color.parseColor(it.color)), it.location, it.location + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
