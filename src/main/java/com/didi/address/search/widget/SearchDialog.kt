/*
 * Shows a confirm dialog whose title, message, button texts, icon and cancel-button visibility are
 * set through chained with* calls. The values live in fields and are copied to the views by
 * bindContent. bindContent runs from onCreate and again from every show, so changes made between
 * shows appear on the next show. bindButtons wires both buttons once, and each tap calls whatever
 * clickListener holds at that moment.
 */
package com.didi.address.search.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.didi.address.R

class SearchDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null // 确定按钮的文本
    private var negativeText: String? = null // 取消按钮的文本
    /**
     * -1 means no icon, and the image view is hidden.
     */
    private var iconRes: Int = -1 // 图标资源ID
    private var negativeHidden: Boolean = false // 是否隐藏取消按钮

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    /**
     * Each with* setter only stores the value and returns this for chaining; the views change at
     * the next bindContent.
     */
    fun withTitle(title: String?): SearchDialog {
        this.title = title
        return this
    }

    fun withMessage(message: String?): SearchDialog {
        this.message = message
        return this
    }

    fun withPositiveText(positiveText: String?): SearchDialog {
        this.positiveText = positiveText
        return this
    }

    fun withNegativeText(negativeText: String?): SearchDialog {
        this.negativeText = negativeText
        return this
    }

    fun withIconRes(iconRes: Int): SearchDialog {
        this.iconRes = iconRes
        return this
    }

    fun withNegativeHidden(hidden: Boolean): SearchDialog {
        this.negativeHidden = hidden
        return this
    }

    /**
     * Read at tap time, so replacing it after the dialog is created still takes effect.
     */
    private var clickListener: OnClickBottomListener? = null

    fun withClickListener(clickListener: OnClickBottomListener?): SearchDialog {
        this.clickListener = clickListener
        return this
    }

    /**
     * Same effect as withClickListener, without chaining.
     */
    fun setOnClickBottomListener(clickListener: OnClickBottomListener?) {
        this.clickListener = clickListener
    }

    fun getOnClickBottomListener(): OnClickBottomListener? {
        return this.clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_search_dialog_layout)

        // 设置背景透明
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 设置点击外部可关闭
        setCanceledOnTouchOutside(true)

        // 初始化内容
        bindContent()
        bindButtons()
    }

    /**
     * Needs the views set up by setContentView in onCreate.
     */
    fun bindContent() {
        // 设置标题
        findViewById<TextView>(R.id.tv_title).apply {
            if (!TextUtils.isEmpty(title)) {
                text = title
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // 设置消息内容
        if (!TextUtils.isEmpty(message)) {
            findViewById<TextView>(R.id.tv_message).text = message
        }

        // 设置按钮文本
        findViewById<Button>(R.id.btn_positive).text = if (!TextUtils.isEmpty(positiveText))
            positiveText else "确定"
        findViewById<Button>(R.id.btn_negative).text = if (!TextUtils.isEmpty(negativeText))
            negativeText else "取消"

        // 设置图标
        findViewById<ImageView>(R.id.iv_icon).apply {
            if (iconRes != -1) {
                setImageResource(iconRes)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // column_line is hidden and shown together with the cancel button.
        if (negativeHidden) {
            // 隐藏取消按钮
            findViewById<View>(R.id.column_line).visibility = View.GONE
            findViewById<Button>(R.id.btn_negative).visibility = View.GONE
        } else {
            // 显示取消按钮
            findViewById<Button>(R.id.btn_negative).visibility = View.VISIBLE
            findViewById<View>(R.id.column_line).visibility = View.VISIBLE
        }
    }

    fun bindButtons() {
        // 确定按钮点击事件
        findViewById<Button>(R.id.btn_positive).setOnClickListener {
            clickListener?.onPositiveClick()
        }

        // 取消按钮点击事件
        findViewById<Button>(R.id.btn_negative).setOnClickListener {
            clickListener?.onNegativeClick()
        }
    }

    override fun show() {
        super.show()
        // On the first show, Dialog.show runs onCreate, which has already bound the content. This
        // call makes with* changes made later appear on subsequent shows.
        bindContent()
    }
}
