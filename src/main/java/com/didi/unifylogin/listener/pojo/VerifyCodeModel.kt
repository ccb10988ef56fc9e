/*
 * Mutable holder of a FragmentActivity, a key, a phone number and its calling code.
 */
package com.didi.unifylogin.listener.pojo

import androidx.fragment.app.FragmentActivity

data class VerifyCodeModel(var activity: FragmentActivity, var key : String, var tel: String, var callingCode: String)
