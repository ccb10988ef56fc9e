package com.didi.beatles.im.protocol.other

import android.content.Context
import android.widget.FrameLayout

/**
 * A business's view at the top of the chat page, found by alias "<product>_<business>".
 */
interface IMFloatBarTopService {
    fun viewCreate(context: Context?, data: WrapFloatBarTopData?, click: IMFloatBarTopClick?): FrameLayout?

    fun viewDestroy()

    fun viewDisable()
}
