/*
 * Applies one ForegroundColorSpan per address attribute to a SpannableString in place; it is a
 * no-argument function, so the select-mode head card can pass it to runSafely.
 */
package com.sdk.address.address.confirm.search.card

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.sdk.address.util.matchColor
import com.sdk.poibase.model.poi.AddressAttribute

internal class SelectColorSpanApplier(private val attributeArrayList: ArrayList<AddressAttribute?>?,
  private val ss: SpannableString) : () -> Unit {
  override fun invoke() {
    applyColorSpans()
  }

  private fun applyColorSpans() {
    // The !! throws on a null list; null entries and colors rejected by matchColor get no span.
    for (addressAttribute in attributeArrayList!!) {
      if (addressAttribute != null && matchColor(addressAttribute.color)) {
        // The end is exclusive: location 0 with length 2 colors only characters 0 and 1.
        ss.setSpan(ForegroundColorSpan(Color.parseColor(addressAttribute.color)),
            addressAttribute.location,
            addressAttribute.location + addressAttribute.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
  }
}
