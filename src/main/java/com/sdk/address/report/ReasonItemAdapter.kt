/*
 * Uses the platform's one-line row layout and centres its text.
 */
package com.sdk.address.report

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** One centred row per reason text of a ReasonDialog. */
class ReasonItemAdapter(context: Context, items: List<String?>) :
    ArrayAdapter<String?>(context, android.R.layout.simple_list_item_1, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as? TextView)?.gravity = Gravity.CENTER
        return view
    }
}
