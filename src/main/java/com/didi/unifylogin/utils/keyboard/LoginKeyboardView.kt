package com.didi.unifylogin.utils.keyboard

import android.content.Context
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet

/** The login's safe keyboard view; it remembers the letter case the keys show. */
class LoginKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    KeyboardView(context, attrs) {
    var isCap: Boolean = false
    var isAllCaps: Boolean = false
}
