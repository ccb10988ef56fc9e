/*
 * Shows a dialog fragment with an optional title and summary, set from string resources, and one
 * confirm button that closes it. The Builder creates the instance and passes each resource through
 * companion setters, which write both the field and the fragment's arguments bundle. onCreateView
 * reads the bundle back, so the values return after the system recreates the fragment. A resource
 * id of 0 leaves whatever text the layout already holds.
 */
package com.sdk.address.commute.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.didi.sdk.util.SystemUtil
import com.sdk.address.R
import com.sdk.address.util.UiUtils

/**
 * 通用说明提示 Dialog
 */

class CommonExplainDialog : DialogFragment() {

	/**
	 * Zero means no title was set, and onCreateView then keeps the layout's own title text.
	 */
	@StringRes
	private var titleRes: Int = 0

	@StringRes
	private var summaryRes: Int = 0


	/**
	 * Uses dismissAllowingStateLoss so that closing after the host has saved its state does not
	 * throw, and swallows any other exception the dismiss raises.
	 */
	override fun dismiss() {
		try {
			super.dismissAllowingStateLoss()
		} catch (e: Exception) {
			/* 捕获异常 */
		}
	}


	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		dialog?.let { dialog ->
			dialog.window?.let { window ->
				/* 设置圆角背景 */
				window.setBackgroundDrawableResource(R.drawable.poi_one_address_card_round_corners_white)
				val layoutParams = window.attributes
				layoutParams.let { params ->
					params.dimAmount = .4f
					// Width is the screen width minus UiUtils.dip2px(context, 90f); if that call
					// yields 270 on a 1080-pixel screen, the dialog is 810 pixels wide.
					params.width = (SystemUtil.getScreenWidth() - UiUtils.dip2px(window.context, 90f))
				}

				// Assigning the attributes back is what makes the window apply the changed dim and
				// width.
				window.attributes = layoutParams
			}
		}
	}


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		dialog?.let { dialog ->
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
			dialog.setCanceledOnTouchOutside(true)
			dialog.setCancelable(true)
		}

		// Bundle values take precedence over the fields, with the current field used as the
		// default when a key is absent.
		arguments?.let { args ->
			titleRes = args.getInt(KEY_TITLE_RES, titleRes)
			summaryRes = args.getInt(KEY_SUMMARY_RES, summaryRes)
		}

		val root: View = inflater.inflate(R.layout.dialog_common_explain, container)
		if (titleRes != 0) {
			root.findViewById<TextView>(R.id.explain_dialog_title_view).setText(titleRes)
		}

		if (summaryRes != 0) {
			root.findViewById<TextView>(R.id.explain_dialog_summary_view).setText(summaryRes)
		}

		/* 关闭页面 */
		root.findViewById<View>(R.id.explain_dialog_confirm_view).setOnClickListener {  onConfirmClick(this@CommonExplainDialog, it) }
		return root
	}


	//-------------------------------------------------------------------------------------------//
//                                            Builder
//-------------------------------------------------------------------------------------------//
	class Builder() {
		/**
		 * The builder owns a single instance that each setter mutates, and build returns that same
		 * object, so calling build twice gives the same dialog.
		 */
		private val dialog: CommonExplainDialog = CommonExplainDialog()


		fun setTitle(@StringRes title: Int): Builder {
			setTitleRes(dialog, title)
			return this
		}


		fun setSummary(@StringRes summary: Int): Builder {
			setSummaryRes(dialog, summary)
			return this
		}


		fun build(): CommonExplainDialog {
			return dialog
		}
	}


	companion object {
		private const val KEY_TITLE_RES = "title_res"
		private const val KEY_SUMMARY_RES = "summary_res"

		private fun setTitleRes(dialog: CommonExplainDialog, res: Int) {
			dialog.titleRes = res
			(dialog.arguments ?: Bundle().also { dialog.arguments = it }).putInt(KEY_TITLE_RES, res)
		}


		private fun setSummaryRes(dialog: CommonExplainDialog, res: Int) {
			dialog.summaryRes = res
			(dialog.arguments ?: Bundle().also { dialog.arguments = it }).putInt(KEY_SUMMARY_RES, res)
		}


		/**
		 * 确认按钮被点击
		 */
		private fun onConfirmClick(dialog: CommonExplainDialog, v: View) {
			dialog.dismiss()
		}
	}
}
