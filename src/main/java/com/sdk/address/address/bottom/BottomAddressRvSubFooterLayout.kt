/*
 * Shows or hides the "show more" row at the foot of an address list block, and sends taps on that
 * row to an external listener. initViews inflates the layout and binds the two child views. After
 * that, updateShowMore is the only call that changes the row. The click handler is attached only
 * while the row is visible and removed when it is hidden.
 */
package com.sdk.address.address.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.sdk.address.R
import com.sdk.address.address.bottom.listener.OnBlockFooterActionListener

class BottomAddressRvSubFooterLayout : FrameLayout {

    companion object {
        const val TAG = "BottomAddressRvSubFooterLayout"
    }

    private lateinit var showMoreView: ViewGroup
    private lateinit var showMoreContent: TextView

    var actionListener: OnBlockFooterActionListener? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_rv_sub_footer_view, this)
        showMoreView = findViewById(R.id.poi_one_address_rv_sub_footer_show_more)
        showMoreContent = findViewById(R.id.poi_one_address_rv_sub_footer_show_more_tv)
    }

    private fun onShowMoreClick(view: View) {
        actionListener?.onFooterClick()
    }

    /**
     * 判断是否需要展示查看更多按钮
     *
     * @param isShow 是否展示
     * @param showNum 按钮文案中展示的数量，大于0时才展示按钮
     * @param isRecommend isRecommend 控制展示按钮文案
     */
    fun updateShowMore(isShow: Boolean, showNum: Int = 0, isRecommend: Boolean = true) {
        // The row appears only when both conditions hold. For example, isShow=true with showNum=0
        // hides it. With isRecommend=true the text is a fixed string and showNum is used only as
        // the gate; with false, showNum is formatted into the text.
        if (isShow && showNum > 0) {
            if (isRecommend) {
                showMoreContent.text = context.getString(R.string.poi_one_address_block_show_more_text_rec)
            } else {
                showMoreContent.text = context.getString(R.string.poi_one_address_block_show_more_text, showNum)
            }
            showMoreView.visibility = View.VISIBLE
            // onShowMoreClick reads actionListener at tap time, so the listener may be assigned
            // after this call. A null listener makes the tap do nothing.
            showMoreView.setOnClickListener(::onShowMoreClick)
        } else {
            showMoreView.visibility = View.GONE
            showMoreView.setOnClickListener(null)
        }
    }
}
