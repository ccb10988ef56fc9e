/*
 * Mutable holder of a context and current phone number, plus an optional map and a flag.
 */
package com.didi.unifylogin.listener.pojo

import android.content.Context

data class VerifyCodeParam(var context: Context, var currentTel: String) {
    /**
     *  特殊场景的参数透传
     */
    var map: Map<String, Any>? = null
    var isSpecialSceneNeedSwitch = false
}
