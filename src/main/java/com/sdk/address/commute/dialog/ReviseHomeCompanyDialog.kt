/*
 * Shows a bottom sheet with up to two text choices and a cancel button, and reports taps on the
 * choices to a listener. The Builder fills one instance through companion setters, which store the
 * two string resources in fields and in the arguments bundle; the listener lives only in a field.
 * onCreateView reads the bundle back, sets each choice's text and click handler, and wires cancel
 * to dismiss. Tapping a choice does not close the dialog; the listener receives the dialog and
 * decides what happens next.
 */
package com.sdk.address.commute.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.sdk.address.R

class ReviseHomeCompanyDialog : DialogFragment() {

	@StringRes
	private var firstItemRes: Int = 0
	@StringRes
	private var secondItemRes: Int = 0
	/**
	 * Stays null until setListener is called, and taps on the choices then do nothing.
	 */
	private var listener: IClickReviseHCListener? = null


	override fun dismiss() {
		try {
			super.dismissAllowingStateLoss()
		} catch (e: Exception) {
			/* 捕获异常 */
		}
	}


	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Runs after the dialog exists, so the window can be pinned to the bottom edge, stretched
		// to full width and given a 0.4 dim behind it.
		dialog?.window?.let { window ->
			window.setWindowAnimations(R.style.BottomDialogWindowAnim)
			window.setBackgroundDrawableResource(R.drawable.poi_one_address_add_common_address_bg)
			window.attributes.let { params ->
				params.width = WindowManager.LayoutParams.MATCH_PARENT
				params.dimAmount = 0.4f
				params.gravity = Gravity.BOTTOM
			}

			// Writing the same attributes object back makes the window apply the width, dim and
			// gravity changes.
			window.attributes = window.attributes
		}
	}


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Besides the cancel button, the dialog can be closed with the back key or by touching
		// outside it.
		dialog?.let { dialog ->
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
			dialog.setCanceledOnTouchOutside(true)
			dialog.setCancelable(true)
		}

		arguments?.let { args ->
			firstItemRes = args.getInt(KEY_FIRST_ITEM_RES, firstItemRes)
			secondItemRes = args.getInt(KEY_SECOND_ITEM_RES, secondItemRes)
		}

		val root: View = inflater.inflate(R.layout.dialog_revise_home_company, container)
		/* 第一个item */
		if (firstItemRes != 0) {
			// When the resource is 0, the first choice keeps the layout's text and gets no click
			// handler.
			root.findViewById<TextView>(R.id.revise_hc_first_item_view)
					.apply {
						setText(firstItemRes)
						setOnClickListener {  onFirstItemClick(this@ReviseHomeCompanyDialog, it) }
					}
		}

		/* 第二个item */
		if (secondItemRes != 0) {
			root.findViewById<TextView>(R.id.revise_hc_second_item_view)
					.apply {
						setText(secondItemRes)
						setOnClickListener {  onSecondItemClick(this@ReviseHomeCompanyDialog, it) }
					}
		}

		/* 取消按钮 */
		root.findViewById<View>(R.id.revise_hc_cancel_view)
				.setOnClickListener {  onCancelClick(this@ReviseHomeCompanyDialog, it) }

		return root
	}


	//-------------------------------------------------------------------------------------------//
//                                            Builder
//-------------------------------------------------------------------------------------------//
	class Builder {
		private val dialog: ReviseHomeCompanyDialog = ReviseHomeCompanyDialog()

		fun setFirstItemRes(@StringRes res: Int): Builder {
			setFirstItemRes(dialog, res)
			return this
		}


		fun setSecondItemRes(@StringRes res: Int): Builder {
			setSecondItemRes(dialog, res)
			return this
		}


		fun setListener(listener: IClickReviseHCListener): Builder {
			setListener(dialog, listener)
			return this
		}


		/**
		 * Returns the plain DialogFragment type, so callers reach the dialog only through the
		 * fragment API and the listener.
		 */
		fun build(): DialogFragment {
			return dialog
		}
	}


	// ---------------------------------------------------------------------------------------- //
	// Other
	// ---------------------------------------------------------------------------------------- //
	interface IClickReviseHCListener {
		fun onFirstItemClick(dialog: DialogFragment)

		fun onSecondItemClick(dialog: DialogFragment)
	}


	companion object {
		private const val KEY_FIRST_ITEM_RES = "first_item_res"
		private const val KEY_SECOND_ITEM_RES = "second_item_res"

		/**
		 * Companion functions can write the private fields of the instance they receive, which is
		 * how the Builder sets state without public setters.
		 */
		private fun setListener(dialog: ReviseHomeCompanyDialog, listener: IClickReviseHCListener) {
			dialog.listener = listener
		}


		private fun setFirstItemRes(dialog: ReviseHomeCompanyDialog, res: Int) {
			dialog.firstItemRes = res
			(dialog.arguments ?: Bundle().also { dialog.arguments = it }).putInt(KEY_FIRST_ITEM_RES, res)
		}


		private fun setSecondItemRes(dialog: ReviseHomeCompanyDialog, res: Int) {
			dialog.secondItemRes = res
			(dialog.arguments ?: Bundle().also { dialog.arguments = it }).putInt(KEY_SECOND_ITEM_RES, res)
		}


		/**
		 * 第一个按钮被点击
		 */
		private fun onFirstItemClick(dialog: ReviseHomeCompanyDialog, v: View) {
			dialog.listener?.onFirstItemClick(dialog)
		}


		/**
		 * 第二个按钮被点击
		 */
		private fun onSecondItemClick(dialog: ReviseHomeCompanyDialog, v: View) {
			dialog.listener?.onSecondItemClick(dialog)
		}


		/**
		 * 取消按钮被点击
		 */
		private fun onCancelClick(dialog: ReviseHomeCompanyDialog, v: View) {
			dialog.dismiss()
		}
	}

}
