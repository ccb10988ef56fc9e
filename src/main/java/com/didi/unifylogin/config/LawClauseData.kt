/*
 * Holds one legal clause: its hint, given as text or as a string resource id, plus url and scene.
 */
package com.didi.unifylogin.config

import androidx.annotation.StringRes

data class LawClauseData(val hint: String?, @StringRes val hintResId: Int = -1, val url: String, val scene: String) {

    constructor(hint: String, url: String, name: String) : this(hint, -1, url, name)

    /**
     * Leaves hint null, so only hintResId carries the text; the name argument fills scene.
     */
    constructor(@StringRes hintResId: Int, url: String, name: String) : this(null, hintResId, url, name)

}
