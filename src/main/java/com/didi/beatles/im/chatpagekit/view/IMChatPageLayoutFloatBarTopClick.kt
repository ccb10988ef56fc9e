package com.didi.beatles.im.chatpagekit.view

import android.content.Context
import com.didi.beatles.im.protocol.other.IMFloatBarTopClick
import com.didi.beatles.im.utils.IMCommonUtil

/**
 * Opens the uri clicked on the top float bar
 */
internal object IMChatPageLayoutFloatBarTopClick : IMFloatBarTopClick {
    /**
     * Stateless singleton. A null context or uri is passed through unchanged.
     */
    override fun startUri(context: Context?, uri: String?) {
        IMCommonUtil.startUriActivity(context,uri)
    }
}
