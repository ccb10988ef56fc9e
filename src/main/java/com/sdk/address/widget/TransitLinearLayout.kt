/*
 * Builds a horizontal row of labels, one per transit line, from content-and-colour items. Each
 * label is inflated from the tag layout and given its own text colour, background colour and
 * border colour. Lines with empty text are skipped.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils
import com.sdk.poibase.model.ContentAndColor

/**
 * The row of transit lines (bus, metro) of a station poi, one coloured label per line, in the
 * place of the address row.
 */
class TransitLinearLayout : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Call this before setTransits to replace the row, because setTransits only appends labels.
     */
    fun clearTransits() {
        removeAllViews()
    }

    /** Lines without text are skipped; a colour that does not parse keeps the layout's colour. */
    fun setTransits(transits: ArrayList<ContentAndColor>) {
        val inflater = LayoutInflater.from(context)
        for (transit in transits) {
            if (TextUtils.isEmpty(transit.content)) {
                continue
            }
            // Inflating with attachToRoot false lets the label take this layout's params; it is
            // added explicitly further down.
            val itemView = inflater.inflate(R.layout.poi_one_address_tag, this, false) as LinearLayout
            val textView = itemView.findViewById<TextView>(R.id.tag_text)
            textView.text = transit.content
            // mutate gives this label its own drawable, so recolouring it does not recolour other
            // labels that share the drawable's state. A background that is not a GradientDrawable
            // leaves the background and border colours unchanged.
            val background = textView.background?.mutate() as? GradientDrawable
            // A colour that fails to parse skips every later colour step for that label. For
            // example, a bad text colour leaves the background and border unchanged, yet the label
            // is still added.
            try {
                if (!TextUtils.isEmpty(transit.contentColor)) {
                    textView.setTextColor(Color.parseColor(transit.contentColor))
                }
                if (!TextUtils.isEmpty(transit.backgroundColor)) {
                    background?.setColor(Color.parseColor(transit.backgroundColor))
                }
                if (!TextUtils.isEmpty(transit.borderColor)) {
                    // The border is 1 pixel wide.
                    background?.setStroke(1, Color.parseColor(transit.borderColor))
                }
            } catch (e: IllegalArgumentException) {
                PoiSelectUtils.log(TAG, "colour is unValid... " + transit.content)
            }
            addView(itemView)
        }
    }

    companion object {
        const val TAG = "TransitLinearLayout"
    }
}
