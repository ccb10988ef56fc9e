/*
 * Shows an on/off image with a tip text for the search record setting and keeps the state in open.
 * setSwitchBtn updates both the flag and the visuals, while setOpen changes only the flag. A click
 * on the image does not toggle anything itself; the listener given to setOnSwitchListener has to
 * decide the new state.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sdk.address.R

class SearchRecordSwitchView: RelativeLayout {

    private lateinit var ivSwitch : ImageView
    private lateinit var textTips : TextView
    /**
     * Starts as false, but the image and text only match it after setSwitchBtn is called.
     */
    private var open = false

    constructor(context: Context?): super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initViews()
    }

    /**
     * Both constructors call this, so the child views exist before any setter uses them.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.search_record_switch_view, this)
        ivSwitch = findViewById(R.id.iv_switch)
        textTips = findViewById(R.id.text_tips)
    }

    fun isOpen(): Boolean {
        return open
    }

    fun setOnSwitchListener(listener: View.OnClickListener) {
        ivSwitch.setOnClickListener(listener)
    }

    /**
     * The image and tip text keep their old look until setSwitchBtn is called.
     */
    fun setOpen(open: Boolean) {
        this.open = open
    }

    fun setSwitchBtn(open: Boolean) {
        this.open = open
        if (open) {
            ivSwitch.setImageResource(R.drawable.poi_one_address_backup_server_on)
            textTips.setText(R.string.search_record_switch_tips_open)
        } else {
            ivSwitch.setImageResource(R.drawable.poi_one_address_backup_server_off)
            textTips.setText(R.string.search_record_switch_tips_close)
        }
    }

}
