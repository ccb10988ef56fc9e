package com.sdk.address.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.sdk.address.R

/**
 * The bottom card of the minibus stations page: a loading state while the stations are fetched,
 * a failure state, and the pick-up / drop-off tabs of the page that switch the shown side.
 */
class MiniBusDepartureAndDestinationBottomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnPickupClickListener {
        fun showPickupSelected(track: Boolean)
    }

    interface OnDropOffClickListener {
        fun showDropOffSelected(track: Boolean)
    }

    private val loadingView = ProgressBar(context)

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        loadingView.visibility = View.GONE
    }

    fun setLoading(loading: Boolean) {
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Shows the failure text of the page in the place of its normal description. */
    fun setFail(fail: Boolean) {
        rootView.findViewById<View>(R.id.bottom_fail_desc_tv)?.visibility = if (fail) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.bottom_desc_tv)?.visibility = if (fail) View.GONE else View.VISIBLE
    }

    fun setOnPickupClickListener(listener: OnPickupClickListener?) {
        rootView.findViewById<View>(R.id.pickupTextView)?.setOnClickListener { listener?.showPickupSelected(true) }
    }

    fun setOnDropOffClickListener(listener: OnDropOffClickListener?) {
        rootView.findViewById<View>(R.id.dropoffTextView)?.setOnClickListener { listener?.showDropOffSelected(true) }
    }
}
