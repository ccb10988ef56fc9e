/*
 * Process-wide holder of the current location status, starting at NORMAL, and a text description
 * of it.
 */
package com.didi.map.flow.scene

object SyncLocStatusHolder {
    private  var currentStatus = LocationStatus.NORMAL
    private  var statusDesc = ""

    @JvmStatic
    fun updateStatus(status: LocationStatus) {
        currentStatus = status
        // Clears the description, so setStatusDesc must follow updateStatus.
        statusDesc = ""
    }

    @JvmStatic
    fun getCurrentStatus(): LocationStatus {
        return currentStatus
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun setStatusDesc(desc: String) {
        statusDesc = desc
    }

    @JvmStatic
    fun getStatusDesc(): String {
        return statusDesc
    }

    @JvmStatic
    fun doNothing() {
    }
}
