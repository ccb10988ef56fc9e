package com.sdk.address.report

import android.app.Dialog
import android.content.Context
import com.sdk.address.R

/**
 * The bottom menu of reasons (report, revise or delete an address): a plain dialog without title
 * that slides in from the bottom. Callers set its content view and window size.
 */
class ReasonDialog(context: Context) : Dialog(context, R.style.feedbackDialog) {
    init {
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.BottomDialogWindowAnim)
    }
}
