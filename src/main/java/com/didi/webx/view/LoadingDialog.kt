package com.didi.webx.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A small spinner shown while a link is being converted; it cannot be cancelled by the user.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
