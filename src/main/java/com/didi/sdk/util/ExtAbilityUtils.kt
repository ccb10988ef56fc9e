/*
 * Process-wide holder that forwards page schemes to one registered callback; navigate does nothing
 * until a callback is set, and each new registration replaces the last.
 */
package com.didi.sdk.util

object ExtAbilityUtils {
    interface ExtAbilityCallBack {
        fun navigate(pageScheme: String)
    }
    private var callBack: ExtAbilityCallBack? = null

    fun navigate(pageScheme: String) {
        callBack?.navigate(pageScheme)
    }

    fun setExtAbilityCallBack(callBack: ExtAbilityCallBack) {
        ExtAbilityUtils.callBack = callBack
    }
}
