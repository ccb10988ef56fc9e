/*
 * Full-screen panel that shows an error's info as the title and its stack as the content. It has
 * one button that copies the error text and one that closes the panel through
 * UncaughtErrorPageManager.
 */
package com.didi.dimina.container.debug.uncaught.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.dimina.container.R
import com.didi.dimina.container.util.ClipboardUtil

class UncaughtErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
), View.OnClickListener {
    private lateinit var mView: View

    //报错内容
    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView

    // 复制
    private lateinit var boardCopy: TextView

    // 关闭
    private lateinit var boardHide: TextView
    /**
     * Set by bind. bind must run before any click reaches onClick, which reads this field.
     */
    private lateinit var mData: UncaughtErrorBean

    init {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the layout is added as a child of this FrameLayout and its ids
        // can be found from the returned root.
        mView = LayoutInflater.from(context).inflate(R.layout.dimina_uncaught_error_page, this, true)
        boardCopy = mView.findViewById(R.id.boardCopy)
        boardHide = mView.findViewById(R.id.boardHide)
        titleTv = mView.findViewById(R.id.titleTv)
        contentTv = mView.findViewById(R.id.contentTv)
        boardCopy.setOnClickListener(this)
        boardHide.setOnClickListener(this)
    }

    fun bind(data: UncaughtErrorBean) {
        titleTv.text = data.info
        contentTv.text = data.stack
        this.mData = data
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.boardCopy -> {
                // Copies the bean's toString form: info, stack and promise flag.
                ClipboardUtil.copyToClipboard(context, mData.toString())
            }
            R.id.boardHide -> {
                // Closing goes through the manager so it can clear its popup and show the next
                // queued error.
                UncaughtErrorPageManager.dismissPopup()
            }
        }
    }
}
