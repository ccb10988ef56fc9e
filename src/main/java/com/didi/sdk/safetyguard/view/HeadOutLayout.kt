/*
 * Shows a title bar with a back button for a dashboard dialog and fills it from the order
 * components passed to setData. setData stores those components, sets the title text and back
 * icon, wires the back button to the dismiss listener, and copies the background picture into
 * baseDialog. baseDialog must therefore be assigned before setData for that copy to happen.
 * hideTitleBar and showTitleBar then switch the bar between two looks, reusing the stored title
 * and replacing the back image each time.
 */
package com.didi.sdk.safetyguard.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.didi.sdk.safetyguard.R
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog
import com.didi.sdk.safetyguard.util.UiUtil
import com.didi.sdk.safetyguard.v4.dashBoard.DialogDismissListener
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4

class HeadOutLayout : LinearLayout {

    private var orderComponents: DashboardResponseV4.OrderComponents? = null
    private var v4TitleRoot: View? = null
    private var v4TitleText: TextView? = null
    private var v4TitleBack: ImageView? = null
    private var dialogDismissListener: DialogDismissListener? = null
    var baseDialog: NzPsgMainDialog? = null

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    /**
     * Every constructor ends here, so the layout is inflated exactly once whichever one Android
     * calls.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView(context)
    }


    private fun initView(context: Context) {
        // Attaching to this view makes the layout's children its own, which is why the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.item_head_out_layout, this, true)
        v4TitleRoot = findViewById(R.id.v4_title_root)
        v4TitleText = findViewById(R.id.v4_title_text)
        v4TitleBack = findViewById(R.id.v4_title_back)
    }


    fun setData(data: DashboardResponseV4.OrderComponents) {
        this.orderComponents = data
        // The listener field is read on click, not now, so setDialogHeadDismissListener may be
        // called before or after setData.
        v4TitleBack?.setOnClickListener {
            dialogDismissListener?.dismissDialog()
        }
        // Falls back to an empty string when the background or its picture is missing.
        baseDialog?.bgPictureUp = orderComponents?.data?.bg?.bgPicture ?: ""
        if (TextUtils.isEmpty(data.data.title)) {
            v4TitleText?.visibility = View.GONE
        } else {
            v4TitleText?.visibility = View.VISIBLE
            v4TitleText?.text = data.data.title
        }
        if (data.data.icon != null) {
            // The same back arrow drawable is given for both fallback arguments; with no icon the
            // back image is left as it was.
            UiUtil.setImg(context, v4TitleBack, data.data.icon.url, ContextCompat.getDrawable(context, R.drawable.v3_back_arrow),ContextCompat.getDrawable(context, R.drawable.v3_back_arrow) )
        }
    }


    fun hideTitleBar() {
        if (v4TitleRoot != null) {
            // INVISIBLE rather than GONE keeps the text's space, so the bar keeps its size while
            // the title is hidden; the title is null if setData was never called.
            v4TitleText?.visibility = View.INVISIBLE
            v4TitleText?.text = orderComponents?.data?.title

            v4TitleRoot?.setBackgroundColor(Color.parseColor("#2E6EE6"))
        }
        if (v4TitleBack != null) {
            // Replaces whatever icon setData loaded for the back button.
            Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.ca_navigator_back))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.v3_back_arrow))
                    .into(v4TitleBack!!)
        }
    }

    fun showTitleBar() {
        if (v4TitleRoot != null) {
            v4TitleText?.visibility = View.VISIBLE
            v4TitleText?.text = orderComponents?.data?.title
            v4TitleText?.setTextColor(Color.parseColor("#222222"))
            v4TitleRoot?.setBackgroundColor(Color.WHITE)
        }
        if (v4TitleBack != null) {
            Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.ca_navigator_back))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ca_navigator_back))
                    .into(v4TitleBack!!)
        }
    }

    fun setDialogHeadDismissListener(dialogDismissListener: DialogDismissListener?) {
        this.dialogDismissListener = dialogDismissListener
    }
}
