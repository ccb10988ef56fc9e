/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package com.sdk.address.waypointV6.widget

import android.app.Dialog
import android.view.View

internal class WayPointCompanyDialogDismissListener(private val dialog: Dialog?) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog!!.dismiss()
    }
}
