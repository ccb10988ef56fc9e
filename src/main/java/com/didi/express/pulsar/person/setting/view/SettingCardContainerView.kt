/*
 * Stacks setting cards in a vertical LinearLayout, each card full width with its height wrapping
 * its content, and places an inflated divider between neighbouring cards, so n cards give n-1
 * dividers.
 */
package com.didi.express.pulsar.person.setting.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.didi.express.pulsar.R

@SuppressLint("WrongConstant")
internal class SettingCardContainerView(context: Context) : LinearLayout(context) {

    private fun addDivider() {
        this.addView(LayoutInflater.from(context).inflate(R.layout.setting_divider, null))
    }

    init {
        orientation = VERTICAL
    }

    fun addCardView(view: View?) {
        if (view == null) return
        // A null view returns before this check, so it never adds a divider.
        if (childCount > 0) {
            addDivider()
        }
        this.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

}
