/*
 * Builds and shows a non-cancelable bottom dialog from an agreement document: createDialogView
 * fills the layout with the title, the content, two button labels and a link from data, and
 * PsgDialogFragment calls it whenever it needs its view. setCloseClickListener must run before a
 * button can be tapped, because both buttons and notifyCloseListener use the lateinit
 * clickListener. suppressDialog only clears the flag that show() checks, so it stops the dialog
 * only if called before show().
 */
package com.didi.express.ps_foundation.privacy.ui

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.privacy.net.AgreementUpdateData
import com.didi.express.ps_foundation.webview.WebActivity
import com.didi.express.ps_foundation.webview.WebViewModel

internal class PrivacyBottomDialog(
    private val data: AgreementUpdateData.Data.DocData,
    private val activity: FragmentActivity
) {

    /**
     * The fragment builds its view through createView, so createDialogView runs on every
     * onCreateView. isCancelable = false keeps back presses and outside taps from closing it.
     */
    private val dialogFragment: PsgDialogFragment = PsgDialogFragment().apply {
        this.createView = {
            createDialogView()
        }
        this.activityGot = {
            this.activity
        }
        isCancelable = false
    }

    private var shouldShow = true
    private lateinit var clickListener: PrivacyCloseClickListener

    private fun dismissDialog() {
        dialogFragment.dismiss()
    }

    /**
     * 通知隐私弹窗关闭
     */
    fun notifyCloseListener() {
        // Throws UninitializedPropertyAccessException if setCloseClickListener was never called.
        clickListener.onClose()
    }

    /**
     * 获取底部导航栏高度
     */
    private fun getNavigationBarHeight(): Int {
        // Returns 0 unless the system reports a shown navigation bar and defines its height dimen;
        // otherwise returns that height in pixels.
        var result = 0
        val resources = activity.resources
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            if (resources.getBoolean(id)) {
                val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (id > 0) {
                    result = resources.getDimensionPixelSize(id)
                }
            }
        }
        return result
    }

    /**
     * 将展示标记置为 false
     */
    fun suppressDialog() {
        this.shouldShow = false
    }

    private fun createDialogView(): View {
        val dialogView: View = LayoutInflater.from(activity).inflate(
            R.layout.layout_privacy_bottom_dialog, null
        )
        val titleView: TextView = dialogView.findViewById(R.id.privacy_dialog_title)
        titleView.text = data.title
        val contentView: TextView = dialogView.findViewById(R.id.privacy_dialog_content)
        contentView.text = data.content
        val refuseView: TextView = dialogView.findViewById(R.id.privacy_dialog_refuse)
        refuseView.text = data.disagreeBtnText
        refuseView.setOnClickListener {
            // When Utils.isRapidClick() returns true, the tap is ignored: no callback and no
            // dismissal.
            if (com.didi.express.ps_foundation.utils.Utils.isRapidClick()) return@setOnClickListener
            // The refuse button reports onDealClick, while the agree button below reports
            // onDismiss; each then dismisses the dialog.
            clickListener.onDealClick()
            dismissDialog()
        }
        val okView: TextView = dialogView.findViewById(R.id.privacy_dialog_ok)
        okView.text = data.agreeBtnText
        okView.setOnClickListener {
            if (com.didi.express.ps_foundation.utils.Utils.isRapidClick()) return@setOnClickListener
            clickListener.onDismiss()
            dismissDialog()
        }
        // An empty listener makes the mask consume taps so they do nothing.
        dialogView.findViewById<View>(R.id.privacy_dialog_mask).setOnClickListener { }
        val btnParent: LinearLayout = dialogView.findViewById(R.id.privacy_dialog_btn_parent)
        // The padding is set after a 10 ms delay inside runCatching, so a failed lookup leaves the
        // padding unchanged. On success, left, top and right padding become 0 and bottom padding
        // equals the navigation bar height.
        btnParent.postDelayed({
            runCatching {
                val height: Int = getNavigationBarHeight()
                btnParent.setPadding(0, 0, 0, height)
            }
        }, 10)
        val itemParent: LinearLayout = dialogView.findViewById(R.id.privacy_dialog_item_parent)
        val textView = TextView(itemParent.context)
        textView.text = data.link_text
        textView.textSize = 11f
        textView.setTextColor(Color.parseColor("#EA5E1E"))
        // The whole item row, not only the added text, opens WebActivity with link_url in a
        // WebViewModel under the "web_view_model" extra.
        itemParent.setOnClickListener {
            if (com.didi.express.ps_foundation.utils.Utils.isRapidClick()) return@setOnClickListener
            val intent = Intent(itemParent.context, WebActivity::class.java)
            val webViewModel = WebViewModel()
            webViewModel.url = data.link_url
            intent.putExtra("web_view_model", webViewModel)
            itemParent.context.startActivity(intent)
        }
        itemParent.addView(textView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        itemParent.addView(View(itemParent.context), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(5f)))
        return dialogView
    }



    private fun dpToPx(dpValue: Float): Int {
        val scale: Float = activity.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25,
        // which becomes 14 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 设置隐私协议弹窗关闭点击回调监听器
     */
    fun setCloseClickListener(listener: PrivacyCloseClickListener) {
        this.clickListener = listener
    }

    /**
     * 展示
     */
    fun show() {
       if (!shouldShow) return
       dialogFragment.show(activity.supportFragmentManager, "law_v8")
    }
}
