/*
 * Shows a single float-bar entry as a car title and a description. When the entry's type is 2, it
 * also shows an amount section with accept and reject buttons. Setting floatInfo drives the whole
 * view. Null hides it, and a value fills the texts and makes it visible. The first value set on a
 * view sends action 101 through the service's static sendFloatBarMessage. The buttons send 102 or
 * 103 with the current type and then bring DiminaContainerActivity to the front.
 */
package com.didi.express.pulsar.im

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.utils.buildHighlightedText
import com.didi.express.ps_foundation.utils.setClickThrottled
import com.didi.express.pulsar.DiminaContainerActivity

class IMPulsarFloatView(con: Context) : FrameLayout(con) {

    private lateinit var amountGroup: View
    private lateinit var carTitleView: TextView
    private lateinit var carDescView: TextView
    /**
     * This flag is kept per view instance, so each view made by viewCreate reports once.
     */
    private var reported = false

    var floatInfo: IMFloatInfo? = null
        set(value) {
            field = value
            // The null path returns before it touches any lateinit view, which lets init assign
            // null safely.
            if (value == null) {
                visibility = View.GONE
                return
            }
            value?.apply {
                if (!reported) {
                    reported = true
                    IMPulsarFloatBarTopServiceImpl.sendFloatBarMessage(101, type)
                }
                if (type == 2) {
                    // Only type 2 titles go through buildHighlightedText; a null carTitle leaves
                    // the text empty.
                    carTitleView.text = carTitle?.let { it.buildHighlightedText() }
                    carDescView.text = carDesc ?: ""
                    amountGroup.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                } else {
                    carTitleView.text = carTitle ?: ""
                    carDescView.text = carDesc ?: ""
                    amountGroup.visibility = View.GONE
                    visibility = View.VISIBLE
                }
            }
        }

    init {
        // Inflation and the lookups below must finish before floatInfo gets a non-null value, or
        // the lateinit fields would throw.
        LayoutInflater.from(context).inflate(R.layout.freight_im_float_bar_view, this)
        amountGroup = findViewById(R.id.freight_group_float_bar_amount)
        carTitleView = findViewById(R.id.freight_tv_float_bar_car_title)
        carDescView = findViewById(R.id.freight_tv_float_bar_car_desc)
        findViewById<View>(R.id.freight_btn_float_bar_amount_accept).setClickThrottled {
            // Clicks made while no entry is shown do nothing.
            floatInfo?.apply {
                IMPulsarFloatBarTopServiceImpl.sendFloatBarMessage(102, type)

                val intent = Intent(context, DiminaContainerActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity and closes
                // the activities above it, instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intent)
            }
        }
        findViewById<View>(R.id.freight_btn_float_bar_amount_reject).setClickThrottled {
            floatInfo?.apply {
                // This matches the accept handler except that it sends action 103.
                IMPulsarFloatBarTopServiceImpl.sendFloatBarMessage(103, type)

                val intent = Intent(context, DiminaContainerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intent)
            }
        }
        // The view starts hidden until a matching entry is assigned.
        floatInfo = null
    }
}
