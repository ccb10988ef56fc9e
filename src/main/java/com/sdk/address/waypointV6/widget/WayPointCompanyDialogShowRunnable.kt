/*
 * Runnable that shows the dialog it was constructed with, whenever run.
 */
package com.sdk.address.waypointV6.widget

import android.app.Dialog

internal class WayPointCompanyDialogShowRunnable(private val dialog: Dialog?) : Runnable {
    override fun run() {
        dialog!!.show()
    }
}
