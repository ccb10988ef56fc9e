/*
 * Shows a bottom sheet with an hour wheel and a minute wheel in ten-minute steps, and reports the
 * chosen time to a listener on confirm. The Builder stores the title and start time in fields and
 * in the arguments bundle. onCreateView reads them back, builds the labels, fills both pickers and
 * keeps references to them. onClick reads those references, so it has values only after
 * onCreateView has run; both cancel and confirm dismiss the dialog.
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
import com.didi.sdk.view.picker.NumberPickerView
import com.sdk.address.R
import com.sdk.address.util.LogUtils

class TimePickerDialog : DialogFragment(), View.OnClickListener {

	@StringRes
	private var titleRes : Int = 0
	private var initHour : Int = 0
	private var initMinute : Int = 0
	private var listener : ITimeSelectedListener? = null

	/**
	 * Labels are filled in onCreateView: 24 hour labels for indices 0 to 23, and 6 minute labels
	 * for 0, 10 and so on up to 50. A picker index maps straight to its label.
	 */
	private val hourLabels: Array<String> = Array(24) { "" }
	private val minuteLabels : Array<String> = Array(6) { "" }
	private var hourPicker : NumberPickerView? = null
	private var minutePicker : NumberPickerView? = null


	override fun dismiss() {
		try {
			super.dismissAllowingStateLoss()
		} catch (e: Exception) {
			/* 捕获异常 */
		}
	}


	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		dialog?.window?.let { window ->
			window.setWindowAnimations(R.style.BottomDialogWindowAnim)
			window.setBackgroundDrawableResource(R.drawable.poi_one_address_add_common_address_bg)
			window.attributes.let { params ->
				params.width = WindowManager.LayoutParams.MATCH_PARENT
				params.dimAmount = 0.4f
				params.gravity = Gravity.BOTTOM
			}

			window.attributes = window.attributes
		}
	}



	/**
	 * On confirm the minute index is scaled back by ten, so index 3 is reported as 30, and a
	 * missing picker reports 0. With no listener, confirm only dismisses.
	 */
	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.time_picker_confirm_view -> {
				listener?.onTimeSelected(
						this@TimePickerDialog,
						hourPicker?.value?:0, (minutePicker?.value?:0)*10
				)

				// Dismisses after the callback, so the listener runs while the dialog is still
				// showing.
				dismiss()
			}

			R.id.time_picker_cancel_view -> {
				dismiss()
			}
		}
	}


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		dialog?.let { dialog ->
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
			dialog.setCanceledOnTouchOutside(true)
			dialog.setCancelable(true)
		}

		arguments?.let { args ->
			titleRes = args.getInt(KEY_TITLE_RES, titleRes)
			initHour = args.getInt(KEY_INIT_HOUR, initHour)
			initMinute = args.getInt(KEY_INIT_MINUTE, initMinute)
		}

		// A single loop of 24 passes fills both arrays, and only the first 6 passes write minute
		// labels, each formatted from i*10. The loop must finish before the pickers receive the
		// arrays.
		for (i in 0 until 24) {
			if (i < 6) {
				minuteLabels[i] = String.format(resources.getString(R.string.commute_text_time_unit_minute), (i*10))
			}
			hourLabels[i] = "$i${resources.getString(R.string.commute_text_time_unit_hour)}"
		}


		val root = inflater.inflate(R.layout.dialog_simple_time_picker, container)
		root.findViewById<View>(R.id.time_picker_cancel_view).setOnClickListener(this)
		root.findViewById<View>(R.id.time_picker_confirm_view).setOnClickListener(this)


		/* 标题 */
		if (titleRes != 0) {
			root.findViewById<TextView>(R.id.time_picker_title_view).setText(titleRes)
		}


		/* 小时选择器 */
		val hourPicker = root.findViewById<NumberPickerView>(R.id.time_picker_hour_view)
		LogUtils.log(TAG, "onCreateView() mInitHour== $initHour")
		hourPicker.displayedValues = hourLabels
		// The bound is read from the picker after displayedValues is set, and an out-of-range
		// start hour such as 25 falls back to 0.
		hourPicker.maxValue = hourPicker.rawContentSize-1
		if (initHour > hourPicker.maxValue) {
			initHour = 0
		}
		hourPicker.value = initHour
		this.hourPicker = hourPicker


		/* 分钟选择器 */
		val minutePicker = root.findViewById<NumberPickerView>(R.id.time_picker_minute_view)
		LogUtils.log(TAG, "onCreateView() mInitMinute== $initMinute")
		minutePicker.displayedValues = minuteLabels
		minutePicker.maxValue = minutePicker.rawContentSize-1

		// Integer division turns the start minute into an index, so 37 shows as 30, while 75 gives
		// 7, which is past the bound and becomes 0.
		val m = initMinute/10
		minutePicker.value = if (m <= minutePicker.maxValue) {
			m
		} else {
			0
		}
		// Kept so that onClick can read the selected indices later.
		this.minutePicker = minutePicker
		return root
	}


	// -------------------------------------------------------------------------------------------
	//												Builder
	// -------------------------------------------------------------------------------------------
	class Builder {
		private val dialog : TimePickerDialog = TimePickerDialog()

		fun setTitleRes(@StringRes res: Int) : Builder {
			setTitleRes(dialog, res)
			return this
		}


		/**
		 * Sets hour and minute together, each in its own field and bundle key.
		 */
		fun setInitTime(initHour: Int, initMinute: Int): Builder {
			setInitHour(dialog, initHour)
			setInitMinute(dialog, initMinute)
			return this
		}


		fun setListener(listener: ITimeSelectedListener) : Builder {
			setListener(dialog, listener)
			return this
		}


		fun build() : TimePickerDialog {
			return dialog
		}
	}


	// ---------------------------------------------------------------------------------------- //
	// Other
	// ---------------------------------------------------------------------------------------- //
	interface ITimeSelectedListener {
		fun onTimeSelected(dialog: DialogFragment, hour: Int, minute: Int)
	}


	//-------------------------------------------------------------------------------------------//
//											Companion
// -------------------------------------------------------------------------------------------
	companion object {
		private const val TAG = "TimePickerDialog"
		private const val KEY_TITLE_RES = "title_res"
		private const val KEY_INIT_HOUR = "init_hour"
		private const val KEY_INIT_MINUTE = "init_minute"


		/**
		 * Creates the arguments bundle on first use and reuses it afterwards, so the title and
		 * start time share one bundle.
		 */
		private fun setTitleRes (dialog: TimePickerDialog, title: Int) {
			dialog.titleRes = title
			(dialog.arguments ?: Bundle().also { dialog.arguments = it }).putInt(KEY_TITLE_RES, title)
		}


		private fun setInitHour(dialog: TimePickerDialog, initHour: Int) {
			dialog.initHour = initHour
			(dialog.arguments ?: Bundle().also { dialog.arguments = it }).putInt(KEY_INIT_HOUR, initHour)
		}


		private fun setInitMinute(dialog: TimePickerDialog, initMinute: Int) {
			dialog.initMinute = initMinute
			(dialog.arguments ?: Bundle().also { dialog.arguments = it }).putInt(KEY_INIT_MINUTE, initMinute)
		}


		private fun setListener(dialog: TimePickerDialog, listener: ITimeSelectedListener) {
			dialog.listener = listener
		}
	}
}
