package com.didi.beatles.im.protocol.other

import android.content.Context

/**
 * Opens what the user taps on a chat page's top float bar.
 */
interface IMFloatBarTopClick {
    fun startUri(context: Context?, uri: String?)
}
