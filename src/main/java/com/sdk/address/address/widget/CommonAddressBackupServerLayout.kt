package com.sdk.address.address.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The backup-service switch row of the commute settings' home / company section. A tap only
 * reports the switch's current state; the owner decides and then sets the new state.
 */
class CommonAddressBackupServerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecommendBackupServerLayout(context, attrs, defStyleAttr) {

    fun isBackupServerSwitchOn(): Boolean = isBackupServerOn

    fun setOnSwitchClickListener(listener: () -> Unit) {
        setBackupServiceClickListener { listener() }
    }
}
