package com.didi.sdk.map.common.base.util

import android.util.Log

/** Logs the string under the pin-select utilities' tag. */
internal fun String.log() {
    Log.d("CommonPoiSelect", this)
}
