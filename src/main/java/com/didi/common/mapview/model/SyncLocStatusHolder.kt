package com.didi.common.mapview.model

object SyncLocStatusHolder {
    // Changing the status clears the status text
    @JvmStatic
    var status = LocationStatus.NORMAL
        set(value) {
            field = value
            statusText = ""
        }

    /**
     * Assign this after status, since every status write resets it.
     */
    @JvmStatic
    var statusText = ""
}
